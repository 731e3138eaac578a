/*
 * Inflates the contact list and keeps its header view so setHeaderVisible can show or hide it
 * later. Clicks on the select-contacts view go to a ClickRouter made with this fragment and 9.
 */
package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** The contact list; its header's button lets the user choose which contacts are shown. */
class ContactListFragment : Fragment() {
  private var header: View? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.contact_list, container, false)
    header = view.findViewById(R.id.contact_list_header)
    view.findViewById<View>(R.id.contact_list_select_contacts).setOnClickListener(ClickRouter(this, 9))
    return view
  }

  fun setHeaderVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden header takes no room. Before onCreateView has run,
    // header is null and the call does nothing.
    header?.visibility = if (visible) View.VISIBLE else View.GONE
  }

  companion object {
    @JvmField
    val LOG = Logger(ContactListFragment::class.java)
  }
}
