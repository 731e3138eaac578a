/*
 * Robolectric tests that press buttons on contact screens and check what each press leaves behind:
 * field text, view visibility, started activities, meeting invitations, analytics events and child
 * fragments. Screens are started and fragments hosted through ClickHandlersSupport, whose click
 * idles the main looper after the press, so posted work has run before the assertions. The invite
 * test depends on order: meeting support is set before the screen starts, and its second click
 * reuses the screen and rows set up for the first.
 */
package max

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cysadex.contacts.frontend.ChooseChatAddressActivity
import com.cysadex.contacts.frontend.ContactDetailsActivity
import com.cysadex.contacts.frontend.ContactsSettingsActivity
import com.cysadex.cp.unyc.R
import com.cysadex.meeting.frontend.InviteMeetingParticipantsActivity
import com.cysadex.meeting.frontend.MeetingTestSupport
import max.ClickHandlersSupport.app
import max.ClickHandlersSupport.click
import max.ClickHandlersSupport.events
import max.ClickHandlersSupport.host
import max.ClickHandlersSupport.start
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.sdk.ZoomSDK

@RunWith(RobolectricTestRunner::class)
class ClickHandlersContactsTest {
  @Test
  fun clearButtonEmptiesTheSearchAndTellsItsOwner() {
    var cleared = 0
    val field = EditText(app).apply { setText("ann") }
    val button = View(app)
    SearchFieldController(field, button) { cleared++ }.also { button.performClick() }
    // Checking both as one pair shows the text and the count together on failure: "ann" should
    // become "" and the callback should have run once.
    assertEquals("" to 1, field.text.toString() to cleared)
    // This controller has no field, and after its button is pressed the count is still expected to
    // be 1.
    SearchFieldController(null, button) { cleared++ }.also { button.performClick() }
    assertEquals(1, cleared)
  }

  @Test
  fun chatAddressSearchHidesTheTitleAndTheListHeaderAndTheListOpensContactsSettings() {
    val screen = start<ChooseChatAddressActivity>()
    screen.click(R.id.choose_chat_address_search)
    // Opening the search swaps the toolbar title for the search container and hides the list
    // header.
    assertEquals(View.GONE, screen.getBinding().toolbar.title.visibility)
    assertEquals(View.VISIBLE, screen.getBinding().searchContainer.visibility)
    assertEquals(View.GONE, screen.findViewById<View>(R.id.contact_list_header).visibility)

    screen.click(R.id.contact_list_select_contacts)
    // nextStartedActivity takes the most recent started intent off the shadow's queue, so its
    // component names the screen that was opened.
    assertEquals(ContactsSettingsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
  }

  /**
   * Builds one contact data row from a MIME type, a data id and a single value.
   */
  private fun row(mime: String, id: Long, value: String) = ContactCallback(mime, id, arrayOf(value))

  @Test
  fun inviteToMeetingInvitesTheSelectedChatAddressOrTheContactToAnInstantMeeting() {
    MeetingTestSupport.meetings(true)
    val screen = start<ContactDetailsActivity>(Intent().putExtra("contact", "Ann Lee").putExtra("invite source", "Search"))
    val im = "vnd.com.cysadex.accession.android/im"
    // Data id 2 is shared by a phone row and a chat-address row, so a selection of 2 could match
    // either; id 1 is another chat address.
    screen.contactData = listOf(row(im, 1, "ann@chat"), row("vnd.android.cursor.item/phone_v2", 2, "+441632960004"), row(im, 2, "lee@chat"))
    screen.selectedDataId = 2
    screen.click(R.id.contact_details_invite_to_meeting)
    // With a row selected, one INVITE_CONTACT message is expected and a meeting is expected to be
    // in progress.
    assertEquals(listOf("INVITE_CONTACT null"), MeetingTestSupport.sent())
    assertEquals("8200000001 8200000001", MeetingTestSupport.meetingInProgress())

    // Clearing the selection makes the second click invite the contact as a whole rather than one
    // selected row.
    screen.selectedDataId = null
    screen.click(R.id.contact_details_invite_to_meeting)
    MeetingTestSupport.sent()
    // The expected invitees are the chat address lee@chat followed by the contact name passed in
    // the intent.
    assertEquals(listOf("lee@chat", "Ann Lee"), ZoomSDK.getInstance().meetingService.invitees)
    assertEquals("Inviting participants to Meeting{From=Contact, Source=Search}", events().last())
    val invite = Intent(app, InviteMeetingParticipantsActivity::class.java).putExtra("meeting id", "8200000001")
    // Opening the invite screen for the same meeting id shows a title that counts the two invitees
    // above.
    assertEquals("2 participants invited", Robolectric.buildActivity(InviteMeetingParticipantsActivity::class.java, invite).setup().get().title)
  }

  @Test
  fun showAllShowsEveryResultUnlessLoading() {
    val results = host(ContactSearchResultsFragment())
    val list = results.requireView().findViewById<TextView>(R.id.contact_search_results_list)
    results.setResults(listOf("Ann", "Bob", "Cy", "Di"))
    // While a search is loading, show all is expected to leave the list at the first three of four
    // results; setting the results again lets the next press list all four.
    results.onSearchStarted()
    results.click(R.id.contact_search_results_show_all)
    assertEquals("Ann\nBob\nCy", list.text)
    results.setResults(listOf("Ann", "Bob", "Cy", "Di"))
    results.click(R.id.contact_search_results_show_all)
    assertEquals("Ann\nBob\nCy\nDi", list.text)
  }

  @Test
  fun phoneNumbersRowListsTheContactsNumbers() {
    // The numbers are given to the fragment in its arguments before it is hosted.
    val details = ContactDetailsFragment().apply { arguments = Bundle().apply { putStringArrayList("phone numbers", arrayListOf("+441632960005", "+441632960006")) } }
    host(details).click(R.id.contact_details_phone_numbers)
    val numbers = details.childFragmentManager.findFragmentById(R.id.contact_details_child) as PhoneNumbersFragment
    assertEquals("+441632960005\n+441632960006", (numbers.requireView() as TextView).text)
    // The number list goes on the child back stack as exactly one entry.
    assertEquals(1, details.childFragmentManager.backStackEntryCount)
  }
}
