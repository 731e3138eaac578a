/*
 * Exercises the schedule-meeting form. open() builds it empty or loaded from a ScheduledMeeting
 * extra, schedule() taps the button and idles the looper, and answer() fills the text dialog a row
 * opened. Meetings are read back, and pre-scheduled for editing, through MeetingTestSupport's
 * processor, so a meeting kept in one step is visible to later steps. The tests cover new and
 * edited meetings, a past start, a missing meeting, provisioning's password default, meetings
 * turned off and recurring meetings.
 */
package com.cysadex.meeting.frontend

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import com.cysadex.meeting.frontend.MeetingTestSupport.app
import com.cysadex.meeting.frontend.MeetingTestSupport.events
import com.cysadex.meeting.frontend.MeetingTestSupport.meeting
import com.cysadex.meeting.frontend.MeetingTestSupport.meetings
import com.cysadex.meeting.frontend.MeetingTestSupport.processor
import com.cysadex.meeting.frontend.MeetingTestSupport.schedule
import com.cysadex.settings.frontend.CheckboxSettingsView
import com.cysadex.settings.frontend.SettingsView
import java.util.TimeZone
import max.AppSettings
import max.ScheduledMeeting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScheduleMeetingActivityTest {
  private fun open(meeting: ScheduledMeeting? = null): ScheduleMeetingActivity {
    val intent = Intent(app, ScheduleMeetingActivity::class.java)
    if (meeting != null) intent.putExtra("meeting", meeting)
    return Robolectric.buildActivity(ScheduleMeetingActivity::class.java, intent).setup().get().also { ShadowLooper.idleMainLooper() }
  }

  /**
   * The cast assumes the id names a CheckboxSettingsView; any other view type throws.
   */
  private fun ScheduleMeetingActivity.cell(id: Int) = findViewById<CheckboxSettingsView>(id)

  private fun ScheduleMeetingActivity.schedule() {
    // Idling after the click lets the scheduling callback run, and with it the toast, finish or
    // calendar start.
    findViewById<Button>(R.id.schedule_button).performClick()
    ShadowLooper.idleMainLooper()
  }

  /** Types [text] into the dialog a row opened and presses OK. */
  private fun answer(text: String) {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    // Depth-first search of the dialog's view tree that returns the first EditText found, or null.
    // The !! on the next line fails the test if the dialog has no text field.
    fun input(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { input(g.getChildAt(it)) } }
    input(dialog.window!!.decorView)!!.setText(text)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
  }

  @Test
  fun schedulesANewMeetingFromTheFormAndKeepsItsOptionsAsTheDefaults() {
    meetings(on = true)
    // Audio option 0 shows as "Computer audio". Picking list item 1 later makes the kept meeting
    // TELEPHONE and saves 1 as the new default.
    AppSettings.instance.putInt("com.cysadex.cp.unyc.AMeetOptions.AudioOption", 0)
    val screen = open()
    assertEquals("Schedule", screen.findViewById<Button>(R.id.schedule_button).text)
    assertEquals("Computer audio", screen.findViewById<SettingsView>(R.id.audio_option).value)
    assertEquals(View.GONE, screen.findViewById<View>(R.id.meetingPassword).visibility)

    screen.findViewById<View>(R.id.topic_cell).performClick()
    answer("Planning")
    // Each click flips one checkbox. The assertions on kept show the states they end in: waiting
    // room on, join before host off, host video on, participant video off.
    screen.cell(R.id.waiting_room_cell).performClick()
    screen.cell(R.id.join_before_host_cell).performClick()
    screen.cell(R.id.host_video_cell).performClick()
    // Requiring a password reveals the password row, which is hidden until then.
    screen.cell(R.id.meetingPasswordRequired).performClick()
    assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.meetingPassword).visibility)
    screen.findViewById<View>(R.id.meetingPassword).performClick()
    answer("424242")
    screen.findViewById<View>(R.id.audio_option).performClick()
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
    // Calls the screen's time-zone callback directly instead of going through a picker.
    screen.onTimeZoneSelected(TimeZone.getTimeZone("Pacific/Honolulu"))
    screen.schedule()

    val kept = processor().getScheduledMeeting("8100000001")!!
    assertEquals("Planning", kept.topic)
    assertEquals("424242", kept.password)
    assertTrue(kept.waitingRoom && !kept.joinBeforeHost && !kept.isHostVideoOff && kept.isParticipantVideoOff)
    assertEquals(ScheduledMeeting.AudioOption.TELEPHONE, kept.audioOption)
    assertEquals("Pacific/Honolulu", kept.timeZoneId)
    assertTrue(screen.isFinishing)
    // After scheduling, the screen starts a calendar insert with the meeting topic as the event
    // title.
    val calendar = shadowOf(screen).nextStartedActivity
    assertEquals(CalendarContract.Events.CONTENT_URI, calendar.data)
    assertEquals("Planning", calendar.getStringExtra(CalendarContract.Events.TITLE))
    assertTrue(events().contains("User Scheduled Meeting{Password required to join=true}"))
    // Each fallback differs from the expected value: false for WaitingRoom, true for HostVideoOff
    // and 2 for AudioOption. A pass therefore proves each key was written, with true, false and 1.
    assertTrue(AppSettings.instance.getBoolean("com.cysadex.cp.unyc.AMeetOptions.WaitingRoom", false))
    assertFalse(AppSettings.instance.getBoolean("com.cysadex.cp.unyc.AMeetOptions.HostVideoOff", true))
    assertEquals(1, AppSettings.instance.getInt("com.cysadex.cp.unyc.AMeetOptions.AudioOption", 2))
    // A fresh form starts from the saved defaults, so join before host opens unchecked.
    assertFalse(open().cell(R.id.join_before_host_cell).isChecked())
  }

  @Test
  fun opensAMeetingToEditAndUpdatesIt() {
    meetings(on = true)
    // Starts one day ahead: 86,400,000 ms.
    val start = System.currentTimeMillis() + 86_400_000
    // Opening the kept copy puts the form in edit mode, so the button reads "Update".
    val kept = schedule(meeting("Review", start))
    val screen = open(kept)
    assertEquals("Update", screen.findViewById<Button>(R.id.schedule_button).text)
    assertEquals("Review", screen.findViewById<SettingsView>(R.id.topic_cell).value)
    screen.findViewById<View>(R.id.topic_cell).performClick()
    answer("Review 2")
    screen.schedule()
    assertEquals("Review 2", processor().getScheduledMeeting(kept.id)!!.topic)
    assertEquals("Meeting updated", ShadowToast.getTextOfLatestToast())
    assertTrue(events().contains("User Edited Scheduled Meeting{Password required to join=false}"))
    assertTrue(screen.isFinishing)
  }

  @Test
  fun showsItsErrorForAStartInThePastNoMeetingServiceOrAMeetingGone() {
    meetings(on = true)
    // A start one day in the past is refused before anything is kept under 8100000009.
    val past = open(meeting("Old", System.currentTimeMillis() - 86_400_000, id = "8100000009"))
    past.schedule()
    assertEquals("A meeting can't start in the past", ShadowToast.getTextOfLatestToast())
    assertNull(processor().getScheduledMeeting("8100000009"))

    // Same id with a future start, but it was never scheduled, so the update finds no meeting. The
    // screen stays open and the button is enabled again for a retry.
    val gone = open(meeting("Gone", System.currentTimeMillis() + 86_400_000, id = "8100000009"))
    gone.schedule()
    assertEquals("That meeting no longer exists", ShadowToast.getTextOfLatestToast())
    assertFalse(gone.isFinishing)
    assertTrue(gone.findViewById<Button>(R.id.schedule_button).isEnabled)
  }

  @Test
  fun aPasswordIsRequiredWhenProvisioningSaysSoAndWithMeetingsOffSchedulingShowsTheServiceIsUnavailable() {
    meetings(on = false)
    // When provisioning requires a password by default, the checkbox opens checked and the
    // password row is visible.
    org.koin.core.context.GlobalContext.get().get<max.PpsDataStore>().setPpsData(max.PpsData(requirePasswordByDefaultForScheduledMeetings = true))
    val screen = open()
    assertTrue(screen.cell(R.id.meetingPasswordRequired).isChecked())
    assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.meetingPassword).visibility)
    // With meetings off, scheduling reports the service as unavailable and the form stays open.
    screen.schedule()
    assertEquals("Meetings are not available right now", ShadowToast.getTextOfLatestToast())
    assertFalse(screen.isFinishing)
  }

  @Test
  fun aRecurringMeetingMayStartInThePastAndItsTimesAreLockedWhileRecurring() {
    meetings(on = true)
    // schedule() throws AssertionError on failure, so reaching the next line proves a recurring
    // meeting may start in the past.
    val kept = schedule(meeting("Weekly", System.currentTimeMillis() - 86_400_000, recurring = true))
    val screen = open(kept)
    // Start time is locked while the meeting recurs. Turning recurrence off unlocks it, and the
    // past start is then refused. Turning recurrence back on lets the update through and closes
    // the screen.
    assertFalse(screen.findViewById<View>(R.id.start_time_cell).isEnabled)
    screen.cell(R.id.recurring_cell).performClick()
    assertTrue(screen.findViewById<View>(R.id.start_time_cell).isEnabled)
    screen.schedule()
    assertEquals("A meeting can't start in the past", ShadowToast.getTextOfLatestToast())
    screen.cell(R.id.recurring_cell).performClick()
    screen.schedule()
    assertTrue(screen.isFinishing)
  }
}
