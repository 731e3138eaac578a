package max

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.util.Log
import com.cysadex.engine.AppService

/**
 * Run once the meeting in progress has been left: asks the app's service to join the meeting
 * that the link in [intent] names, and closes the screen when it started the task.
 */
class MeetingJoinAction(
  private val joiner: MeetingJoiner,
  private val activity: Activity,
  private val left: MeetingFragment,
  private val intent: Intent,
  private val loggedIn: Boolean,
  private val mailboxes: MailboxProvider,
  private val startedFirstActivity: Boolean,
) : Runnable {
  override fun run() {
    val link = MeetingUrl.fromIntent(intent) ?: return
    val mailbox: ContentValues? = if (loggedIn) mailboxes.getCurrentMailbox() else null
    joiner.log.log("Join meeting ${link.meetingId} after leaving ${left.meetingId}" +
      if (mailbox != null) " as ${PhoneNumberUtil.INSTANCE.filterNumber(mailbox.getAsString("number"))}" else " as a guest", Log.INFO)
    activity.startService(Intent(activity, AppService::class.java)
      .setAction("com.cysadex.cp.unyc.meeting.JOIN_EXISTING_MEETING")
      .putExtra("meeting id", link.meetingId))
    if (startedFirstActivity) activity.finish()
  }
}
