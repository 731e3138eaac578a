package max

import android.view.MenuItem
import com.cysadex.contacts.frontend.ContactEditActivity

/** The save item of the contact edit screen's toolbar: saves the contact. [kind] is the menu listener's kind: the save item's is 0. */
class ContactEditMenuClickListener(private val activity: ContactEditActivity, val kind: Int) : MenuItem.OnMenuItemClickListener {
  override fun onMenuItemClick(item: MenuItem): Boolean {
    activity.save()
    return true
  }
}
