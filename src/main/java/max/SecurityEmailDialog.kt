/*
 * Inflates the shared setting-changed layout, sets its message to the security email text, and
 * routes OK's clicks through ClickRouter with index 28. dismissDialog closes the dialog.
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

/** Tells the user their security email has been changed; OK reports the change and closes it. */
class SecurityEmailDialog : DialogFragment(), KoinComponent {
  /**
   * Nothing is cached; each call resolves Analytics from Koin again.
   */
  fun getTracker(): Analytics = get()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.setting_changed_dialog, container, false)
    view.findViewById<TextView>(R.id.setting_changed_message).setText(R.string.security_email_changed)
    view.findViewById<View>(R.id.setting_changed_ok).setOnClickListener(ClickRouter(this, 28))
    return view
  }

  fun dismissDialog() = dismiss()

  companion object {
    @JvmField
    val LOG = Logger(SecurityEmailDialog::class.java)
  }
}
