package com.cysadex.contacts.frontend

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.ContactCallback
import max.DialogChoice
import max.ContactEditBinding
import max.ContactEditTextWatcher
import max.ContactsStore
import max.Logger
import max.ToolbarIconUpdater
import org.koin.core.component.get

/**
 * The screen where a contact's name is entered, in two fields (given and family name), with a save
 * item in its toolbar; an address that isn't valid is reported in a popup. Each field's changes go to its name row through a [ContactEditTextWatcher],
 * which also greys the save icon out while both fields are empty. Saving writes the contact to the
 * contacts store and closes the screen with the contact's id.
 */
class ContactEditActivity : BaseActivity() {
  lateinit var binding: ContactEditBinding

  @JvmField
  var saveIconColor: Int = R.color.save_disabled

  val givenName = ContactCallback(NAME_TYPE, null, arrayOfNulls(1))
  val familyName = ContactCallback(NAME_TYPE, null, arrayOfNulls(1))

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ContactEditBinding.inflate(layoutInflater)
    setContentView(binding.root)
    binding.toolbar.setUp(this, R.string.contacts_edit_title, true)
    binding.toolbar.inflateMenu(R.menu.contact_edit)
    binding.toolbar.post(ToolbarIconUpdater(binding.toolbar, saveIconColor, getString(R.string.contacts_save_contact)))
    val givenNameWatcher = ContactEditTextWatcher(givenName, this)
    val familyNameWatcher = ContactEditTextWatcher(familyName, this)
    binding.primaryInput.doAfterTextChanged { givenNameWatcher.invoke(it) }
    binding.secondaryInput.doAfterTextChanged { familyNameWatcher.invoke(it) }
  }

  /** Saves the contact, unless both names are empty. */
  fun save() {
    if (givenName.values[0].isNullOrEmpty() && familyName.values[0].isNullOrEmpty()) {
      LOG.info("Nothing to save: both names are empty")
      return
    }
    val id = get<ContactsStore>().saveContact(null, givenName.values[0], familyName.values[0], null)
    LOG.userAction("Saved contact $id")
    setResult(RESULT_OK, Intent().putExtra(EXTRA_CONTACT_ID, id))
    finish()
  }

  /** Reports an address that isn't valid in a popup. */
  fun showInvalidAddress(): AlertDialog =
    AlertDialog.Builder(this)
      .setMessage(R.string.contact_address_invalid)
      .setPositiveButton(R.string.dialog_ok, DialogChoice.DISMISS_INVALID_ADDRESS)
      .show()

  companion object {
    @JvmField
    val LOG = Logger(ContactEditActivity::class.java)

    const val EXTRA_CONTACT_ID = "CONTACT_ID"

    private const val NAME_TYPE = "vnd.android.cursor.item/name"
  }
}
