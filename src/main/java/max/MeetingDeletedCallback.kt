package max

import com.cysadex.meeting.frontend.ScheduledMeetingsListActivity

/** Ends a delete from the scheduled meetings list: the list is fetched again; a failure is shown first. */
class MeetingDeletedCallback(private val activity: ScheduledMeetingsListActivity) : MeetingProcessor.DeleteCallback {
  override fun onDeleted(meetingId: String?) {
    activity.refresh()
  }

  override fun onFailure(error: MeetingError) {
    error.show(activity)
    activity.refresh()
  }
}
