package max

import org.koin.core.context.GlobalContext
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService

/** The meeting the user is in, joined from [url]; [holder] keeps it while it lasts. */
class MeetingFragment(val url: String, private val holder: ServiceManagerHolder) {
  val meetingId: String? get() = MeetingUrl(url).meetingId

  /** Whether a link names this meeting. */
  fun isSameMeeting(url: String): Boolean = meetingId != null && MeetingUrl(url).meetingId == meetingId

  /** Whether the user scheduled this meeting beforehand (it is not an instant one). */
  fun isScheduled(): Boolean =
    meetingId != null && GlobalContext.get().get<MeetingProcessor>().getScheduledMeeting(meetingId) != null

  /** Leaves this meeting, in the meeting SDK too, when it is the one the user is in. */
  fun leave() {
    if (holder.meeting === this) GlobalContext.get().get<MeetingProcessor>().leaveMeeting(this)
  }

  /** Reminds the user of this meeting, over [context]; Return goes back to it. */
  fun showInProgress(context: Context): AlertDialog =
    AlertDialog.Builder(context)
      .setMessage(R.string.meeting_in_progress_message)
      .setPositiveButton(R.string.meeting_return, DialogClickHandler(this, 11))
      .setNegativeButton(R.string.dialog_cancel, null)
      .show()

  /** Goes back to the meeting, through the app's service. */
  fun resumeMeeting() {
    holder.context.startService(Intent(holder.context, AppService::class.java).setAction("com.cysadex.cp.unyc.meeting.RETURN_TO_MEETING"))
  }
}
