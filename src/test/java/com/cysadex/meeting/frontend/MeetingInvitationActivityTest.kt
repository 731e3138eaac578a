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
    val intent = Intent(app, MeetingInvitationActivity::class.java).putExtra("meeting id", "8100000001").putExtra("from", "+15550100")
    return Robolectric.buildActivity(MeetingInvitationActivity::class.java, intent).setup().get()
  }

  /** The service intent the screen sent last, as "action meeting-id". */
  private fun sent(screen: MeetingInvitationActivity): List<String> =
    generateSequence { shadowOf(screen).nextStartedService }.map { it.action!!.substringAfterLast('.') + " " + it.getStringExtra("meeting id") }.toList()

  @Test
  fun showsTheInviterAndPostsTheInviteThenJoinSendsTheMeetingToTheService() {
    val screen = invite()
    assertEquals("+15550100", screen.findViewById<TextView>(R.id.contactName).text.toString())
    assertEquals("Join", screen.findViewById<TextView>(R.id.meeting_join_text).text.toString())
    val posted = notifications.getNotification(203)
    assertEquals("+15550100 invited you to a meeting", shadowOf(posted).contentText)
    assertEquals(listOf("BROADCAST_CURRENT_VALUES 8100000001"), sent(screen))

    screen.findViewById<android.view.View>(R.id.joinMeetingButtonContainer).performClick()
    assertEquals(listOf("JOIN_EXISTING_MEETING 8100000001"), sent(screen))
    assertTrue(screen.isFinishing)
    assertNull(notifications.getNotification(203))
    assertTrue(events().contains("User Joined Meeting{From=Invite}"))
  }

  @Test
  fun joinWaitsForTheUnlockAndRejectAndDismissClose() {
    val locked = invite()
    sent(locked)
    shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    locked.onJoinClicked(locked.window.decorView)
    assertEquals(emptyList<String>(), sent(locked))
    shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(false)
    assertEquals(listOf("JOIN_EXISTING_MEETING 8100000001"), sent(locked))

    val rejected = invite()
    sent(rejected)
    rejected.findViewById<android.view.View>(R.id.cancelMeetingButtonContainer).performClick()
    assertEquals(listOf("REJECT_MEETING 8100000001"), sent(rejected))
    assertTrue(rejected.isFinishing)
    assertTrue(events().contains("Not joining Meeting{}"))

    val dismissed = invite()
    sent(dismissed)
    dismissed.onDismissClicked(dismissed.window.decorView)
    assertTrue(dismissed.isFinishing)
    assertEquals(emptyList<String>(), sent(dismissed))
    assertNotNull(notifications.getNotification(203))
  }

  @Test
  fun aCancelOrRejectForThisMeetingClosesTheScreenAndTheTimeoutOnlyRemovesTheNotification() {
    val screen = invite()
    val broadcasts = LocalBroadcastManager.getInstance(app)
    fun send(action: String, id: String) = broadcasts.sendBroadcast(Intent("com.cysadex.cp.unyc.meeting.$action").putExtra("meeting id", id)).also { ShadowLooper.idleMainLooper() }
    send("CANCELED_MEETING", "999")
    assertFalse(screen.isFinishing)

    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(32))
    assertNull(notifications.getNotification(203))
    assertFalse(screen.isFinishing)

    send("REJECTED_MEETING", "8100000001")
    assertTrue(screen.isFinishing)
    val other = invite()
    send("CANCELED_MEETING", "8100000001")
    assertTrue(other.isFinishing)
  }
}
