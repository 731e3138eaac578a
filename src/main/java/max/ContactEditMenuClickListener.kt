package max

import android.view.MenuItem
import com.cysadex.contacts.frontend.ContactEditActivity

/** The save item of the contact edit screen's toolbar: saves the contact. */
class ContactEditMenuClickListener(private val activity: ContactEditActivity) : MenuItem.OnMenuItemClickListener {
  override fun onMenuItemClick(item: MenuItem): Boolean {
    activity.save()
    return true
  }
}
