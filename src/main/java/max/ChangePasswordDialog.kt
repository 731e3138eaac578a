/*
 * Shows a fixed "password changed" message in an inflated layout. Clicks on its OK view go to a
 * ViewClickDispatcher made with this dialog and 23, and close dismisses the dialog.
 */
package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Tells the user their password has been changed; OK reports the change and closes it. */
class ChangePasswordDialog : DialogFragment(), KoinComponent {
  /**
   * Looks Analytics up through Koin on each call, and the dialog never stores it.
   */
  fun getTracker(): Analytics = get()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    val view = inflater.inflate(R.layout.setting_changed_dialog, container, false)
    view.findViewById<TextView>(R.id.setting_changed_message).setText(R.string.password_changed)
    view.findViewById<View>(R.id.setting_changed_ok).setOnClickListener(ViewClickDispatcher(this, 23))
    return view
  }

  fun close() = dismiss()

  companion object {
    @JvmField
    val LOG = Logger(ChangePasswordDialog::class.java)
  }
}
