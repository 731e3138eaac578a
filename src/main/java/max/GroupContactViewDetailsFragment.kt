package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Shows a group contact's name and members, read from the contacts store by the `GROUP_CONTACT_ID`
 * of its screen's intent (its screen gives it no arguments).
 */
class GroupContactViewDetailsFragment : Fragment(), KoinComponent {
  private val store: ContactsStore by inject()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.group_contact_details, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val id = requireActivity().intent.getLongExtra("GROUP_CONTACT_ID", -1)
    val group = store.getGroupContact(id)
    val name = view.findViewById<TextView>(R.id.group_contact_name)
    if (group == null) {
      name.setText(R.string.group_contact_not_found)
      return
    }
    name.text = group.name
    GroupContactEditFragment.showMembers(view.findViewById(R.id.group_contact_members), group.members)
  }
}
