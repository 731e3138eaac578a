/*
 * Exercises the meeting-invitation screen, built from an intent that carries the meeting id under
 * "meeting_id" and the inviter's number. The tests check the inviter shown, the invite
 * notification, and join, reject and dismiss. They also cover a join held back while the keyguard
 * is locked, cancel broadcasts and the timeout. sent() drains only what was started since its
 * previous call, so tests call it right after building a screen to discard that screen's start-up
 * intent.
 */
package com.cysadex.meeting.frontend

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cysadex.cp.unyc.R
import com.cysadex.meeting.frontend.MeetingTestSupport.app
import com.cysadex.meeting.frontend.MeetingTestSupport.events
import com.cysadex.meeting.frontend.MeetingTestSupport.meetingInProgress
import com.cysadex.meeting.frontend.MeetingTestSupport.meetings
import com.cysadex.meeting.frontend.MeetingTestSupport.sent
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MeetingInvitationActivityTest {
  private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

  private fun invite(): MeetingInvitationActivity {
    val intent = Intent(app, MeetingInvitationActivity::class.java).putExtra("meeting_id", "8100000001").putExtra("from", "+15550100")
    // Unlike the ringing screen's helper, this one does not idle the looper after setup.
    return Robolectric.buildActivity(MeetingInvitationActivity::class.java, intent).setup().get()
  }

  @Test
  fun showsTheInviterAndPostsTheInviteThenJoinJoinsTheMeeting() {
    meetings(true)
    val screen = invite()
    assertEquals("+15550100", screen.findViewById<TextView>(R.id.contactName).text.toString())
    assertEquals("Join", screen.findViewById<TextView>(R.id.meeting_join_text).text.toString())
    val posted = notifications.getNotification(203)
    assertEquals("+15550100 invited you to a meeting", shadowOf(posted).contentText)
    // Building the screen sends BROADCAST_CURRENT_VALUES for its meeting.
    assertEquals(listOf("BROADCAST_CURRENT_VALUES 8100000001"), sent())

    screen.findViewById<android.view.View>(R.id.joinMeetingButtonContainer).performClick()
    assertEquals(listOf("JOIN_EXISTING_MEETING 8100000001"), sent())
    assertTrue(screen.isFinishing)
    // Both the app's held meeting and the SDK's current meeting number read 8100000001.
    assertEquals("8100000001 8100000001", meetingInProgress())
    assertNull(notifications.getNotification(203))
    assertTrue(events().contains("User Joined Meeting{From=Invite}"))
  }

  @Test
  fun joinWaitsForTheUnlockAndRejectClosesEveryScreenForTheMeetingAndDismissClosesThisOne() {
    val locked = invite()
    sent()
    // With the keyguard locked, a join click sends nothing. Unlocking then sends the join, so the
    // screen waits for the unlock instead of dropping the click.
    shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    locked.onJoinClicked(locked.window.decorView)
    assertEquals(emptyList<String>(), sent())
    shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(false)
    assertEquals(listOf("JOIN_EXISTING_MEETING 8100000001"), sent())

    val dismissed = invite()
    sent()
    // Dismiss only closes this screen. It sends no intent and leaves notification 203 posted.
    dismissed.onDismissClicked(dismissed.window.decorView)
    assertTrue(dismissed.isFinishing)
    assertEquals(emptyList<String>(), sent())
    assertNotNull(notifications.getNotification(203))

    // Two screens for the same meeting. Rejecting on one must finish both, and a screen opened
    // later for that meeting finishes at once.
    val other = invite()
    val rejected = invite()
    sent()
    rejected.findViewById<android.view.View>(R.id.cancelMeetingButtonContainer).performClick()
    assertEquals(listOf("REJECT_MEETING 8100000001"), sent())
    assertTrue(rejected.isFinishing)
    assertTrue(other.isFinishing)
    assertTrue(events().contains("Not joining Meeting{}"))
    val late = invite()
    sent()
    assertTrue(late.isFinishing)
  }

  @Test
  fun aCancelForThisMeetingClosesTheScreenAndTheTimeoutOnlyRemovesTheNotification() {
    val screen = invite()
    val broadcasts = LocalBroadcastManager.getInstance(app)
    // Uses the asynchronous sendBroadcast, so each send idles the main looper to deliver it. The
    // id goes under "meeting_id".
    fun send(action: String, id: String) = broadcasts.sendBroadcast(Intent("com.cysadex.cp.unyc.meeting.$action").putExtra("meeting_id", id)).also { ShadowLooper.idleMainLooper() }
    send("CANCELED_MEETING", "999")
    assertFalse(screen.isFinishing)

    // After 32 seconds of fake time the notification is removed, but the screen stays open until a
    // cancel matching its id arrives.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(32))
    assertNull(notifications.getNotification(203))
    assertFalse(screen.isFinishing)

    send("CANCELED_MEETING", "8100000001")
    assertTrue(screen.isFinishing)
  }
}
