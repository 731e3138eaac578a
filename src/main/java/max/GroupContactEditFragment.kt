package max

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Creates or edits a group contact: shows the name and members its screen hands it (arguments
 * `GROUP_CONTACT_ID`, `GROUP_CONTACT_NAME`, `recipients`) and saves them in the contacts store.
 */
class GroupContactEditFragment : Fragment(), KoinComponent {
  private val store: ContactsStore by inject()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.group_contact_edit, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val args = requireArguments()
    val nameField = view.findViewById<EditText>(R.id.group_contact_name)
    if (savedInstanceState == null) nameField.setText(args.getString("GROUP_CONTACT_NAME"))
    showMembers(view.findViewById(R.id.group_contact_members), members())
    view.findViewById<View>(R.id.group_contact_save).setOnClickListener { save(nameField) }
  }

  private fun members(): List<GroupContactMember> =
    requireArguments().getParcelableArrayList<GroupContactMember>("recipients") ?: emptyList()

  /** Saves the group and closes the screen with the group's id; a blank name is refused. */
  private fun save(nameField: EditText) {
    val name = nameField.text.toString().trim()
    if (name.isEmpty()) {
      LOG.warn("Group contact not saved: no name")
      nameField.error = getString(R.string.group_contact_name_required)
      return
    }
    val args = requireArguments()
    val id = if (args.containsKey("GROUP_CONTACT_ID")) args.getLong("GROUP_CONTACT_ID") else null
    val savedId = store.saveGroupContact(id, name, members())
    LOG.userAction("Saved group contact $savedId")
    requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("GROUP_CONTACT_ID", savedId))
    requireActivity().finish()
  }

  companion object {
    private val LOG = Logger(GroupContactEditFragment::class.java)

    /** Lists [members] in [list], one row each. */
    fun showMembers(list: LinearLayout, members: List<GroupContactMember>) {
      list.removeAllViews()
      for (member in members) {
        list.addView(TextView(list.context).apply { text = context.getString(R.string.group_contact_member, member.name, member.address) })
      }
    }
  }
}
