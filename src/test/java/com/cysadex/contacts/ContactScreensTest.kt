/*
 * Tests the contact screens under Robolectric: group contact editing and details, the chat-address
 * dialog, the contact edit screen's save icon and the chip entry field. The ContactsStore is taken
 * from the Koin global context, so a screen's save can be checked straight against the store, and
 * a store write can set up data for the next screen. Each screen is built with
 * buildActivity(...).setup(), which runs it to the resumed state. Before any assertion that
 * depends on work the screens post, the main looper is idled. AddressHostActivity writes each
 * dialog callback down as a string, so the order of choices can be compared as one list.
 */
package com.cysadex.contacts

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cysadex.contacts.frontend.ContactEditActivity
import com.cysadex.contacts.groupcontacts.frontend.GroupContactEditActivity
import com.cysadex.contacts.groupcontacts.frontend.GroupContactViewDetailsActivity
import com.cysadex.cp.unyc.R
import com.cysadex.im.frontend.ContactsEntryTextView
import max.ContactAddressDialog
import max.ContactAddressHost
import max.ContactsStore
import max.GroupContact
import max.GroupContactMember
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A screen that shows the chat-address dialog and keeps the choices it is told. */
class AddressHostActivity : AppCompatActivity(), ContactAddressHost {
  /**
   * Each callback appends one entry, so the list keeps the choices in the order they arrive.
   * Choices that are not addresses are recorded as fixed words, which keeps them apart from real
   * addresses.
   */
  val choices = mutableListOf<String>()
  override fun onChatAddressSelected(address: String) { choices += address }
  override fun onChatAddressUnlinked() { choices += "none" }
  override fun onAddNewChatAddress() { choices += "add" }
  override fun onLinkExistingChatAddress() { choices += "link" }
  override fun onChatAddressCancelled() { choices += "cancel" }
}

@RunWith(RobolectricTestRunner::class)
class ContactScreensTest {
  /**
   * Robolectric's application, used to build intents and to read strings and colors.
   */
  private val app = RuntimeEnvironment.getApplication()
  /**
   * This is a getter rather than a stored value, so each access resolves the store from whatever
   * Koin context is current at that moment.
   */
  private val store: ContactsStore get() = GlobalContext.get().get()

  /**
   * Runs every task queued on the main looper. Dialogs shown through fragment transactions and
   * posted view updates only appear after this.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /**
   * Reads the member rows as their shown text, child by child. Each child must be a TextView, or
   * the cast throws. For example, rows showing "Ann (100)" and "Bob (bob@chat)" give those two
   * strings in that order.
   */
  private fun members(activity: Activity) =
    activity.findViewById<LinearLayout>(R.id.group_contact_members).let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }

  /**
   * The caller's block sets the intent's action and extras, and the screen then fills its views
   * from them during setup.
   */
  private fun editGroup(extras: Intent.() -> Unit) =
    Robolectric.buildActivity(GroupContactEditActivity::class.java, Intent(app, GroupContactEditActivity::class.java).apply(extras)).setup().get()

  @Test
  fun aGroupContactIsShownSavedAndShownAgainWithItsDetails() {
    // One member carries a number and one carries a chat address. Both are rendered as "name
    // (value)", as the member list assertion shows.
    val team = arrayListOf(GroupContactMember("Ann", "100"), GroupContactMember("Bob", "bob@chat"))
    val edit = editGroup { action = Intent.ACTION_INSERT; putExtra("GROUP_CONTACT_NAME", "Team"); putParcelableArrayListExtra("GROUP_CONTACT_MEMBER", team) }
    assertEquals("Team", edit.findViewById<EditText>(R.id.group_contact_name).text.toString())
    assertEquals(listOf("Ann (100)", "Bob (bob@chat)"), members(edit))
    // Saving finishes the screen and puts the stored group's id in the result intent. The -1 is
    // only read back if that extra is missing.
    edit.findViewById<View>(R.id.group_contact_save).performClick()
    assertTrue(edit.isFinishing)
    val id = shadowOf(edit).resultIntent.getLongExtra("GROUP_CONTACT_ID", -1)
    // The stored group equals one built from the same id, name and list, so saving keeps the
    // members and their order.
    assertEquals(GroupContact(id, "Team", team), store.getGroupContact(id))

    // Edited under its id, the same group is replaced.
    val rename = editGroup { putExtra("GROUP_CONTACT_ID", id); putExtra("GROUP_CONTACT_NAME", "Crew") }
    // The rename intent carries no members, so the group stored under the same id is replaced with
    // an empty member list.
    rename.findViewById<View>(R.id.group_contact_save).performClick()
    assertEquals(GroupContact(id, "Crew", emptyList()), store.getGroupContact(id))

    // Puts the members back through the store directly, so the details screen has rows to list.
    store.saveGroupContact(id, "Crew", team)
    val details = Robolectric.buildActivity(GroupContactViewDetailsActivity::class.java,
      Intent(app, GroupContactViewDetailsActivity::class.java).putExtra("GROUP_CONTACT_ID", id)).setup().get()
    assertEquals("Crew", details.findViewById<TextView>(R.id.group_contact_name).text.toString())
    assertEquals(listOf("Ann (100)", "Bob (bob@chat)"), members(details))
  }

  @Test
  fun aGroupWithoutANameIsNotSavedAndAnUnknownGroupSaysSo() {
    // A name made only of spaces counts as empty. Saving sets the required-name error on the
    // field, the screen stays open, and nothing is stored at id 1.
    val edit = editGroup { putExtra("GROUP_CONTACT_NAME", "  ") }
    edit.findViewById<View>(R.id.group_contact_save).performClick()
    assertEquals(app.getString(R.string.group_contact_name_required), edit.findViewById<EditText>(R.id.group_contact_name).error)
    assertFalse(edit.isFinishing)
    assertNull(store.getGroupContact(1))

    // An id with no stored group makes the details screen show the not-found text in its name
    // field.
    val details = Robolectric.buildActivity(GroupContactViewDetailsActivity::class.java,
      Intent(app, GroupContactViewDetailsActivity::class.java).putExtra("GROUP_CONTACT_ID", 42L)).setup().get()
    assertEquals(app.getString(R.string.group_contact_not_found), details.findViewById<TextView>(R.id.group_contact_name).text.toString())
  }

  @Test
  fun eachChatAddressChoiceReachesTheHost() {
    val host = Robolectric.buildActivity(AddressHostActivity::class.java).setup().get()
    // Opens a fresh dialog for each of the six rows and picks one. Rows 0 and 1 are the two
    // addresses; rows 2 to 5 give unlink, add, link and cancel, as the final expected list shows.
    for (item in 0..5) {
      ContactAddressDialog().apply { arguments = android.os.Bundle().apply { putStringArray("chat_addresses", arrayOf("ann@chat", "a.lee@chat")) } }
        .show(host.supportFragmentManager, null)
      // The dialog fragment is added by a transaction, so the looper must run before the latest
      // dialog exists.
      idle()
      val dialog = ShadowDialog.getLatestDialog() as AlertDialog
      // The count is the two addresses plus four fixed rows.
      assertEquals(6, dialog.listView.adapter.count)
      dialog.listView.performItemClick(null, item, item.toLong())
      idle()
    }
    assertEquals(listOf("ann@chat", "a.lee@chat", "none", "add", "link", "cancel"), host.choices)
  }

  @Test
  fun theAddressDialogNeedsItsAddresses() {
    val host = Robolectric.buildActivity(AddressHostActivity::class.java).setup().get()
    // The bundle has no "chat_addresses" array. Both the show and the executePendingTransactions
    // call sit inside assertThrows, because the NullPointerException only surfaces when the
    // pending transaction runs.
    val dialog = ContactAddressDialog().apply { arguments = android.os.Bundle() }
    assertThrows(NullPointerException::class.java) {
      dialog.show(host.supportFragmentManager, null)
      host.supportFragmentManager.executePendingTransactions()
    }
  }

  @Test
  fun typedNamesReachTheirRowsAndTheSaveIconIsGreyWhileBothAreEmpty() {
    val activity = Robolectric.buildActivity(ContactEditActivity::class.java).setup().get()
    // The save item sits on the binding's toolbar. Its icon tint is the visible sign of whether
    // saving is enabled.
    val save = activity.binding.toolbar.menu.findItem(R.id.contact_edit_save)
    idle()
    assertEquals(app.getColor(R.color.save_disabled), save.iconTintList!!.defaultColor)

    // Saving with both names empty does nothing.
    activity.binding.primaryInput.setText("x")
    // Typing and then clearing drives the field back to empty. The tint stays save_disabled, and
    // the save action leaves the screen open.
    activity.binding.primaryInput.setText("")
    idle()
    assertEquals(app.getColor(R.color.save_disabled), save.iconTintList!!.defaultColor)
    activity.binding.toolbar.menu.performIdentifierAction(R.id.contact_edit_save, 0)
    assertFalse(activity.isFinishing)

    // A family name alone is enough. It lands in the first family-name row, switches saveIconColor
    // to BRAND_ICON_TINT_INVERT and tints the icon white.
    activity.binding.secondaryInput.setText("Lee")
    idle()
    assertEquals("Lee", activity.familyName.values[0])
    assertEquals(R.color.BRAND_ICON_TINT_INVERT, activity.saveIconColor)
    assertEquals(Color.WHITE, save.iconTintList!!.defaultColor)
    activity.binding.toolbar.menu.performIdentifierAction(R.id.contact_edit_save, 0)
    assertTrue(activity.isFinishing)
    // The result intent carries the new contact's id. The stored contact has an empty given name
    // and the typed family name.
    val saved = store.getContact(shadowOf(activity).resultIntent.getStringExtra(ContactEditActivity.EXTRA_CONTACT_ID)!!)!!
    assertEquals("" to "Lee", saved.givenName to saved.familyName)
  }

  /**
   * Builds text covered end to end by one ClickableSpan, standing in the field for a selected
   * contact chip. The span's onClick does nothing.
   */
  private fun chip(name: String) = SpannableStringBuilder(name).apply {
    setSpan(object : ClickableSpan() { override fun onClick(widget: View) {} }, 0, name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
  }

  @Test
  fun textAfterTheLastChipMovesToItsOwnLineOrResetsTheSelection() {
    // The field needs an activity context, so a plain resumed activity is built for it.
    val field = ContactsEntryTextView(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
    field.setText(chip("Ann"))
    field.setSelection(3)
    // Text inserted at offset 3, right after the chip, is rewritten to "Ann \n bob". The cursor
    // ends at the end of the text.
    field.text.insert(3, "  bob")
    assertEquals("Ann \n bob", field.text.toString())
    assertEquals(field.text.length, field.selectionEnd)

    // Typed straight after the chip: the text stays as it is and the selection resets.
    field.presenter.contactSelected = true
    field.backspaceCount = 2
    // Text typed straight after the chip, with no space, is kept as it is. The selected flag and
    // the backspace count both go back to their reset values.
    field.setText(chip("Ann").append("bob"))
    assertEquals("Ann" + "bob", field.text.toString())
    assertFalse(field.presenter.contactSelected)
    assertEquals(0, field.backspaceCount)

    // A blank tail is kept, and so is the selection; with no chip at all the selection resets.
    field.presenter.contactSelected = true
    // A tail that is only a space keeps both the text and the selected flag.
    field.setText(chip("Ann").append(" "))
    assertEquals("Ann ", field.text.toString())
    assertTrue(field.presenter.contactSelected)
    // Plain text with no span clears the flag.
    field.setText("bob")
    assertFalse(field.presenter.contactSelected)
  }
}
