package max

/** The meeting the user is in, joined from [url]; [holder] keeps it while it lasts. */
class MeetingFragment(val url: String, private val holder: ServiceManagerHolder) {
  val meetingId: String? get() = MeetingUrl(url).meetingId

  /** Whether a link names this meeting. */
  fun isSameMeeting(url: String): Boolean = meetingId != null && MeetingUrl(url).meetingId == meetingId

  fun leave() {
    if (holder.meeting === this) holder.meeting = null
  }
}
