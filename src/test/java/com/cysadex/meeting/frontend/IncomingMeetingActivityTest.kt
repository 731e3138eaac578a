/*
 * Drives the incoming-meeting ringing screen under Robolectric. Each test builds the activity from
 * an intent carrying a meeting id and a caller number, then checks the name shown, the
 * notification posted, the service intents sent, and what join, reject and a cancel broadcast do.
 * sent() from MeetingTestSupport returns only the intents started since its previous call.
 * response() reads inviteResponse from the CallStats held in Koin; the tests expect 1 after join,
 * 2 after reject and 3 after a matching cancel.
 */
package com.cysadex.meeting.frontend

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cysadex.cp.unyc.R
import com.cysadex.meeting.frontend.MeetingTestSupport.app
import com.cysadex.meeting.frontend.MeetingTestSupport.events
import com.cysadex.meeting.frontend.MeetingTestSupport.meetingInProgress
import com.cysadex.meeting.frontend.MeetingTestSupport.meetings
import com.cysadex.meeting.frontend.MeetingTestSupport.sent
import java.io.ByteArrayOutputStream
import java.time.Duration
import max.CallStats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class IncomingMeetingActivityTest {
  /**
   * A getter rather than a stored value, so each access shadows the NotificationManager of the
   * current application; getNotification(203) turns null once the screen cancels that
   * notification.
   */
  private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

  /**
   * setup() runs create, start and resume. Idling the main looper afterwards lets work posted
   * during start-up finish before any assertion. The default id is 8100000001 and the caller is
   * always +15550100.
   */
  private fun ring(id: String = "8100000001"): IncomingMeetingActivity {
    // This screen reads the id under "meeting id" with a space, while MeetingInvitationActivity
    // uses "meeting_id".
    val intent = Intent(app, IncomingMeetingActivity::class.java).putExtra("meeting id", id).putExtra("from", "+15550100")
    return Robolectric.buildActivity(IncomingMeetingActivity::class.java, intent).setup().get().also { ShadowLooper.idleMainLooper() }
  }

  private fun response() = GlobalContext.get().get<CallStats>().meetingStats.inviteResponse

  /** The device's contacts, as the inviter's lookup asks them: Ann Lee at any number, with her photo. */
  class Contacts : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores the uri and the selection, so every lookup gets the same single row. addRow needs
     * exactly as many values as columns, so the caller must ask for exactly two columns, name
     * first and photo uri second.
     */
    override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
      MatrixCursor(columns).apply { addRow(arrayOf("Ann Lee", "content://com.android.contacts/contacts/1/photo")) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun showsTheInvitersContactNameAndPhoto() {
    // Registering under the com.android.contacts authority routes the screen's contact queries to
    // Contacts.
    Robolectric.setupContentProvider(Contacts::class.java, "com.android.contacts")
    val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    // The PNG bytes are served for the photo uri that Contacts returns, so opening that uri
    // decodes an 8×8 bitmap.
    shadowOf(app.contentResolver).registerInputStream(Uri.parse("content://com.android.contacts/contacts/1/photo"), png.toByteArray().inputStream())
    val screen = ring()
    assertEquals("Ann Lee", screen.findViewById<TextView>(R.id.contact_name).text.toString())
    val photo = screen.findViewById<ImageView>(R.id.contact_image)
    // The photo arrives after the name, so the loop idles the looper and sleeps 10 ms until a
    // BitmapDrawable appears or 10 seconds pass. The assertion after the loop fails if the
    // deadline wins.
    val end = System.currentTimeMillis() + 10_000
    while (photo.drawable !is BitmapDrawable && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper().also { Thread.sleep(10) }
    assertTrue(photo.drawable is BitmapDrawable)
  }

  @Test
  fun showsTheInviterRingsUntilTheTimeoutAndJoinJoinsTheMeeting() {
    // Turns meetings on and binds AppService before ring(), because the screen sends its first
    // intent during start-up.
    meetings(true)
    val screen = ring()
    // No contacts provider is set up in this test, so the name falls back to the caller's number.
    assertEquals("+15550100", screen.findViewById<TextView>(R.id.contact_name).text.toString())
    assertEquals("+15550100 invited you to a meeting", shadowOf(notifications.getNotification(203)).contentText)
    assertEquals(listOf("BROADCAST_CURRENT_VALUES 8100000001"), sent())
    assertTrue(screen.ringing)

    // Advancing the fake clock 32 seconds passes the ring timeout. Ringing stops, but the screen
    // stays open and join still works afterwards.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(32))
    assertFalse(screen.ringing)

    screen.findViewById<TextView>(R.id.join_button).performClick()
    assertEquals(listOf("JOIN_EXISTING_MEETING 8100000001"), sent())
    assertTrue(screen.isFinishing)
    // Both halves read 8100000001: the app's held meeting and the meeting SDK's current meeting
    // number.
    assertEquals("8100000001 8100000001", meetingInProgress())
    assertNull(notifications.getNotification(203))
    assertEquals(1, response())
    assertTrue(events().contains("User Joined Meeting{From=Invite}"))
  }

  @Test
  fun rejectClosesTheInvitationsOtherScreenAndACancelForThisMeetingCloses() {
    // A second screen for the same meeting, opened with its own "meeting_id" key. Rejecting on the
    // ringing screen must finish this one too.
    val other = Robolectric.buildActivity(MeetingInvitationActivity::class.java,
      Intent(app, MeetingInvitationActivity::class.java).putExtra("meeting_id", "8100000001")).setup().get()
    val rejected = ring()
    // Drains the start-up BROADCAST_CURRENT_VALUES intent so the next sent() holds only the
    // reject.
    sent()
    rejected.findViewById<TextView>(R.id.reject_button).performClick()
    assertEquals(listOf("REJECT_MEETING 8100000001"), sent())
    assertTrue(other.isFinishing)
    assertEquals(2, response())
    assertTrue(events().contains("Not joining Meeting{}"))

    val screen = ring("8100000002")
    val broadcasts = LocalBroadcastManager.getInstance(app)
    // sendBroadcastSync delivers on this thread at once, so no idling is needed. A cancel for
    // 8100000003 must leave the 8100000002 screen open, which shows the receiver matches on the
    // id.
    broadcasts.sendBroadcastSync(Intent("com.cysadex.cp.unyc.meeting.CANCELED_MEETING").putExtra("meeting id", "8100000003"))
    assertFalse(screen.isFinishing)
    broadcasts.sendBroadcastSync(Intent("com.cysadex.cp.unyc.meeting.CANCELED_MEETING").putExtra("meeting id", "8100000002"))
    assertTrue(screen.isFinishing)
    assertEquals(3, response())
  }
}
