package max

import android.app.Activity
import android.content.Intent
import android.provider.CalendarContract
import com.cysadex.cp.unyc.R

/**
 * Keeps a meeting the user scheduled: a new one is offered to the user's calendar with its time,
 * link and host; an edited one is confirmed.
 */
class MeetingSaver(private val activity: Activity, private val binder: ServiceBinder) {
  fun save(meeting: ScheduledMeeting, isNew: Boolean) {
    if (!isNew) {
      LOG.info("Meeting ${meeting.id} updated")
      Toaster(activity).show(R.string.schedule_meeting_updated)
      return
    }
    LOG.info("Offer meeting ${meeting.id} to the calendar")
    val description = activity.getString(R.string.schedule_meeting_calendar_description,
      binder.getDisplayName(), meeting.joinUrl, meeting.password ?: "")
    val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
      .putExtra(CalendarContract.Events.TITLE, meeting.topic)
      .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, meeting.startTime)
      .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, meeting.endTime)
      .putExtra(CalendarContract.Events.EVENT_TIMEZONE, meeting.timeZoneId)
      .putExtra(CalendarContract.Events.DESCRIPTION, description)
    activity.startActivity(intent)
  }

  companion object {
    private val LOG = Logger(MeetingSaver::class.java)
  }
}
