package max

import org.koin.core.context.GlobalContext

/** The meeting the user is in, joined from [url]; [holder] keeps it while it lasts. */
class MeetingFragment(val url: String, private val holder: ServiceManagerHolder) {
  val meetingId: String? get() = MeetingUrl(url).meetingId

  /** Whether a link names this meeting. */
  fun isSameMeeting(url: String): Boolean = meetingId != null && MeetingUrl(url).meetingId == meetingId

  /** Whether the user scheduled this meeting beforehand (it is not an instant one). */
  fun isScheduled(): Boolean =
    meetingId != null && GlobalContext.get().get<MeetingProcessor>().getScheduledMeeting(meetingId) != null

  fun leave() {
    if (holder.meeting === this) holder.meeting = null
  }
}
