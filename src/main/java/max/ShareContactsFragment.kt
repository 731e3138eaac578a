/*
 * Inflates the share-contacts layout and sends its button's clicks to a shared click dispatcher,
 * while the host supplies the listener.
 */
package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** Offers to share the user's contacts with the app; "Share contacts" tells [listener]. */
class ShareContactsFragment : Fragment() {
  fun interface Listener {
    fun onShareContactsClicked()
  }

  /**
   * Because this is lateinit, the host must assign it before anything reads it, or the read
   * throws.
   */
  lateinit var listener: Listener

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.share_contacts, container, false)
    view.findViewById<View>(R.id.share_contacts_button).setOnClickListener(ViewClickDispatcher(this, 12))
    return view
  }

  companion object {
    @JvmField
    val LOG = Logger(ShareContactsFragment::class.java)
  }
}
