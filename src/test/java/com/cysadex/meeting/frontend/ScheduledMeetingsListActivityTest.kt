/*
 * Drives the scheduled-meetings screen under Robolectric and reads its list back the way a user
 * sees it. Each test sets up meetings through the MeetingTestSupport helpers and opens the
 * activity with those meetings in its intent. It then lays out the RecyclerView so every row
 * exists and flattens each row to one line of visible text. Start clicks and context-menu choices
 * are then checked against toasts, started activities, the meeting processor's state and the
 * logged events. The default time zone is set to UTC before each test, so the day grouping depends
 * only on offsets from noon.
 */
package com.cysadex.meeting.frontend

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cysadex.cp.unyc.R
import com.cysadex.meeting.frontend.MeetingTestSupport.app
import com.cysadex.meeting.frontend.MeetingTestSupport.events
import com.cysadex.meeting.frontend.MeetingTestSupport.meeting
import com.cysadex.meeting.frontend.MeetingTestSupport.meetings
import com.cysadex.meeting.frontend.MeetingTestSupport.processor
import com.cysadex.meeting.frontend.MeetingTestSupport.schedule
import java.util.Calendar
import java.util.TimeZone
import max.ScheduledMeeting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScheduledMeetingsListActivityTest {
  /**
   * Today at 12:00 in the default zone when the test instance is built. Only the hour and minute
   * are set, so seconds and milliseconds keep the current clock's values.
   */
  private val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }.timeInMillis
  /**
   * One day in milliseconds. Under UTC, adding multiples of it moves a meeting by whole calendar
   * days with no daylight-saving shift.
   */
  private val day = 86_400_000L

  @Before
  fun utc() {
    // JUnit builds the test instance before this runs, so `noon` was already computed. The zone
    // set here governs how the screen later formats and groups dates.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
  }

  /**
   * The meetings travel under the "scheduled meetings" extra as an ArrayList, because
   * putParcelableArrayListExtra needs one. setup() runs create, start and resume, and idling the
   * main looper runs any posted work before the rows are read.
   */
  private fun open(list: List<ScheduledMeeting>): ScheduledMeetingsListActivity {
    val intent = Intent(app, ScheduledMeetingsListActivity::class.java).putParcelableArrayListExtra("scheduled meetings", ArrayList(list))
    return Robolectric.buildActivity(ScheduledMeetingsListActivity::class.java, intent).setup().get().also { ShadowLooper.idleMainLooper() }
  }

  /** The list's rows as the user reads them, laid out in full. */
  private fun ScheduledMeetingsListActivity.rows(): List<View> {
    // The list is measured and laid out at a fixed 1000 × 20000 px. Without this the RecyclerView
    // has no children, and 20000 px of height leaves room for every row these tests build.
    val list = findViewById<RecyclerView>(R.id.recycler_view)
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1000, 20000)
    return (0 until list.childCount).map { list.getChildAt(it) }
  }

  /**
   * Returns null for a missing or non-visible TextView, so fields the row hides drop out of
   * line().
   */
  private fun View.text(id: Int) = findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

  /**
   * Header rows yield just their title, such as "Today". Meeting rows yield topic, ID and "start"
   * when the start button shows, for example "Today's Meeting ID: 810 000 0004 start".
   */
  private fun View.line() = listOfNotNull(text(R.id.date_string), text(R.id.meeting_topic), text(R.id.meeting_id),
    if (findViewById<View>(R.id.start_button)?.visibility == View.VISIBLE) "start" else null).joinToString(" ")

  /**
   * Clicking the row first selects it. The menu item is then delivered straight to
   * onContextItemSelected, with no real context menu opened.
   */
  private fun ScheduledMeetingsListActivity.menu(itemId: Int, row: View) {
    row.performClick()
    onContextItemSelected(RoboMenuItem(itemId))
    ShadowLooper.idleMainLooper()
  }

  @Test
  fun listsTheMeetingsUnderTodayTomorrowTheirDateAndRecurring() {
    meetings(on = true)
    val later = schedule(meeting("Later", noon + 5 * day))
    // The input is deliberately out of order, so the expected rows show the screen's own grouping.
    // IDs follow the order schedule() is called: Later gets 0001, Weekly 0002, Tomorrow's 0003 and
    // Today's 0004. Only today's and the recurring meeting show a start button.
    val list = listOf(schedule(meeting("Weekly", noon - 3 * day, recurring = true)), later,
      schedule(meeting("Tomorrow's", noon + day)), schedule(meeting("Today's", noon)))
    val screen = open(list)
    // A meeting five days out is headed by its formatted date, not a word. The header text is
    // taken from the same formatter so no format is hard-coded.
    val laterDate = max.DateTimeUtils.formatDate(screen, TimeZone.getDefault(), noon + 5 * day, false)
    assertEquals(listOf("Today", "Today's Meeting ID: 810 000 0004 start", "Tomorrow", "Tomorrow's Meeting ID: 810 000 0003",
      laterDate, "Later Meeting ID: 810 000 0001", "Recurring", "Weekly Meeting ID: 810 000 0002 start"),
      screen.rows().map { it.line() })
  }

  @Test
  fun startJoinsTheMeetingOnceAndEditDeleteAndInviteActOnTheRow() {
    meetings(on = true)
    val today = schedule(meeting("Today's", noon))
    val other = schedule(meeting("Other", noon + day))
    val screen = open(listOf(today, other))
    // Row 0 is the "Today" header, so row 1 is the first meeting.
    screen.rows()[1].findViewById<View>(R.id.start_button).performClick()
    assertTrue(processor().isMeetingInProgress())
    assertTrue(events().contains("User Joined Meeting{From=Upcoming Meetings}"))
    // A second start while the first meeting is in progress only raises a toast.
    screen.rows()[1].findViewById<View>(R.id.start_button).performClick()
    assertEquals("A meeting is already in progress", ShadowToast.getTextOfLatestToast())

    screen.menu(R.id.edit, screen.rows()[1])
    val edit = shadowOf(screen).nextStartedActivity
    assertEquals(ScheduleMeetingActivity::class.java.name, edit.component!!.className)
    // Edit carries the whole ScheduledMeeting under "meeting", while invite carries just the ID
    // string under "meeting id".
    assertEquals(today.id, edit.getParcelableExtra<ScheduledMeeting>("meeting")!!.id)

    screen.menu(R.id.invite, screen.rows()[3])
    val invite = shadowOf(screen).nextStartedActivity
    assertEquals(InviteMeetingParticipantsActivity::class.java.name, invite.component!!.className)
    assertEquals(other.id, invite.getStringExtra("meeting id"))

    screen.menu(R.id.delete, screen.rows()[3])
    assertNull(processor().getScheduledMeeting(other.id))
    // Deleting the only meeting under "Tomorrow" removes that header too, leaving two rows.
    assertEquals(listOf("Today", "Today's Meeting ID: 810 000 0001 start"), screen.rows().map { it.line() })
    assertTrue(events().contains("User Deleted Scheduled Meeting{}"))
  }

  @Test
  fun deletingOrInvitingToAMeetingTheServiceNoLongerHasShowsAnError() {
    meetings(on = true)
    val gone = schedule(meeting("Gone", noon))
    val screen = open(listOf(gone))
    val row = screen.rows()[1]
    // Deletes the meeting behind the screen's back, so the row captured above now points at a
    // meeting the service no longer has. Both callback outcomes are ignored.
    processor().deleteMeeting(gone.id, object : max.MeetingProcessor.DeleteCallback {
      override fun onDeleted(meetingId: String?) {}
      override fun onFailure(error: max.MeetingError) {}
    })
    screen.menu(R.id.invite, row)
    assertEquals("Something went wrong with the meeting", ShadowToast.getTextOfLatestToast())
    screen.menu(R.id.delete, row)
    assertEquals("That meeting no longer exists", ShadowToast.getTextOfLatestToast())
    // The list lost its last meeting, so the empty view shows.
    assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.empty_view).visibility)
  }

  @Test
  fun startIsRefusedDuringAPhoneCallOrWithMeetingsOffAndTheListNeedsItsMeetings() {
    meetings(on = false)
    // This meeting is passed straight in, without schedule(), and with meetings switched off.
    val screen = open(listOf(meeting("Today's", noon, id = "8100000001")))
    screen.rows()[1].findViewById<View>(R.id.start_button).performClick()
    assertEquals("Meetings are not available right now", ShadowToast.getTextOfLatestToast())

    (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_IN_CALL
    screen.rows()[1].findViewById<View>(R.id.start_button).performClick()
    assertEquals("You can't join a meeting during a phone call", ShadowToast.getTextOfLatestToast())
    assertEquals(1, events().count { it.startsWith("User Joined Meeting") })

    // An intent without the "scheduled meetings" extra makes setup fail with
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException::class.java) {
      Robolectric.buildActivity(ScheduledMeetingsListActivity::class.java, Intent(app, ScheduledMeetingsListActivity::class.java)).setup()
    }
  }
}
