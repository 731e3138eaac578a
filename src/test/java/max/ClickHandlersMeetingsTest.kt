/*
 * Robolectric tests for meeting-related buttons: the email invitation, dial-out contact picking,
 * the meetings ringtone and the SIM number dialog. Each test drives a screen or dialog through
 * ClickHandlersSupport and reads the resulting intents, analytics events and AppSettings values.
 * The SIM number test relies on order: the registration is set first, the valid entry is saved,
 * and each rejected entry starts from a saved number that the loop puts back.
 */
package max

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.provider.ContactsContract
import android.widget.TextView
import com.cysadex.cp.unyc.R
import com.cysadex.meeting.frontend.DialOutActivity
import com.cysadex.meeting.frontend.InviteMeetingParticipantsActivity
import max.ClickHandlersSupport.click
import max.ClickHandlersSupport.events
import max.ClickHandlersSupport.host
import max.ClickHandlersSupport.koin
import max.ClickHandlersSupport.logIn
import max.ClickHandlersSupport.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ClickHandlersMeetingsTest {
  @Test
  fun inviteEmailNamesTheHostAndGivesTheDialInNumbersAndTheGroupedMeetingId() {
    // The logged-in name becomes the host named in the email.
    logIn("Ann")
    koin<AppSettings>().putString("com.cysadex.cp.unyc.AMeetOptions.DialIn2", "+1 555 0100")
    val screen = start<InviteMeetingParticipantsActivity>(Intent().putExtra("meeting id", "810000000123"))
    // Lets the screen finish posted work before the button is pressed.
    ShadowLooper.idleMainLooper()
    screen.click(R.id.send_email_button)
    // The started intent wraps the email intent in its EXTRA_INTENT.
    val email = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals("Join my UNYC Meet meeting", email.getStringExtra(Intent.EXTRA_SUBJECT))
    // The twelve-digit id 810000000123 is shown grouped 3-5-4 as 810 00000 0123; the first dial-in
    // number was not put by this test, and the second is the one set above.
    assertEquals("Ann invites you to an instant UNYC Meet meeting.\n\nJoin the meeting: https://localhost/meet/j/810000000123\n\n" +
      "Join by phone: +44 20 7946 0000 or +1 555 0100\nMeeting ID: 810 00000 0123", email.getStringExtra(Intent.EXTRA_TEXT))
    assertEquals("Meeting invitation sent{From=Meeting invite, Method=2, Instant=false, Invitees=0}", events().last())

    // With both dial-in numbers empty, the phone line and the meeting ID line are both expected to
    // be left out.
    for (key in listOf("DialIn1", "DialIn2")) koin<AppSettings>().putString("com.cysadex.cp.unyc.AMeetOptions.$key", "")
    screen.click(R.id.send_email_button)
    assertEquals("Ann invites you to an instant UNYC Meet meeting.\n\nJoin the meeting: https://localhost/meet/j/810000000123",
      shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
  }

  @Test
  fun dialOutPicksAContactsNumberAndGoesBack() {
    val screen = start<DialOutActivity>(Intent().putExtra("meeting id", "8100000001"))
    screen.click(R.id.dial_out_contact_picker)
    val pick = shadowOf(screen).nextStartedActivityForResult
    // The picker browses phone data and must come back with PICK_CONTACT as its request code.
    assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI to DialOutActivity.PICK_CONTACT, pick.intent.data to pick.requestCode)
    screen.click(R.id.dial_out_back)
    assertTrue(screen.isFinishing)
  }

  @Test
  fun ringtoneRowPicksTheMeetingsRingtoneWhichIsSaved() {
    val settings = host(MeetingSettingsFragment())
    settings.click(R.id.meeting_settings_ringtone)
    val pick = shadowOf(settings.requireActivity()).nextStartedActivityForResult
    assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.intent.action)
    assertEquals("Meetings ringtone", pick.intent.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE))
    val tone = Uri.parse("content://media/internal/audio/media/12")
    // Feeds a picked ringtone URI back as an OK result of the picker request.
    shadowOf(settings.requireActivity()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone))
    assertEquals(tone, koin<AppSettings>().getMeetingsRingtone())
  }

  /**
   * Shows a SimNumberDialog on a hosted activity, idles so its view exists, types the number and
   * presses OK; the dialog is returned so callers can check whether it closed.
   */
  private fun enterSimNumber(number: String, onSet: () -> Unit = {}): SimNumberDialog {
    val dialog = SimNumberDialog().apply { onNumberSet = onSet }
    val activity = host(androidx.fragment.app.Fragment()).requireActivity()
    dialog.show(activity.supportFragmentManager, "sim")
    ShadowLooper.idleMainLooper()
    dialog.getBinding().simNumberLayout.editText!!.setText(number)
    dialog.click(R.id.sim_number_ok)
    return dialog
  }

  @Test
  fun simNumberIsSavedOnlyWhenItIsAnotherInternationalNumber() {
    // The number inside this registration is also tried below, as an entry that must be refused.
    koin<CallRegistrar>().registration = "sip:+441632960010@localhost"
    var set = 0
    val valid = enterSimNumber("+44 7700-900 123") { set++ }
    // Spaces and dashes are dropped, so "+44 7700-900 123" is saved as "+447700900123", and the
    // dialog closes.
    assertEquals("+447700900123", koin<AppSettings>().getString("off net sim number", false))
    assertFalse(valid.isAdded)

    // Rejected entries: a number without a leading +, a short one, the registration's own number,
    // and plain text.
    for (number in listOf("07700 900123", "+4477", "+441632960010", "not a number")) {
      val invalid = enterSimNumber(number)
      // A rejected entry leaves nothing saved even though a number was stored before it, and the
      // dialog stays open under an error titled Invalid SIM number.
      assertNull(koin<AppSettings>().getString("off net sim number", false))
      assertEquals("Invalid SIM number", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
      assertTrue(invalid.isAdded)
      // Puts a saved number back so the next entry is again checked against an existing value.
      koin<AppSettings>().putString("off net sim number", "+447700900123", false)
    }
    // onNumberSet ran only for the valid entry; the rejected ones were given no callback.
    assertEquals(1, set)
  }
}
