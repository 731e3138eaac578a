package max

import android.content.Context
import android.os.Handler
import android.os.Looper
import us.zoom.sdk.MeetingItem
import us.zoom.sdk.PreMeetingService
import us.zoom.sdk.ZoomSDK

/** The name the scheduled meetings list gives [ScheduledMeeting]. */
typealias ScheduledMeetingInterface = ScheduledMeeting

/** The name the meeting screens look [MeetingOptions] up by, to ask whether meetings are on. */
typealias MeetingAvailability = MeetingOptions

/**
 * The app's meeting back end over the meeting SDK: schedules, edits, lists and deletes the user's
 * meetings and joins one. It starts the SDK with the meeting key the branding gave; results reach
 * the callbacks on the main thread.
 */
class MeetingProcessor(
  private val context: Context,
  private val options: MeetingOptions,
  private val sessions: ServiceManagerHolder,
  private val mailboxes: MailboxProvider,
  private val sdk: ZoomSDK,
) {
  interface Callback {
    fun onSuccess(meeting: ScheduledMeeting)
    fun onFailure(error: MeetingError)
  }

  abstract class ScheduledMeetingsCallback {
    abstract fun onFailure(error: MeetingError)
    abstract fun onMeetingsRetrieved(meetings: ArrayList<ScheduledMeetingInterface>)
  }

  interface DeleteCallback {
    fun onDeleted(meetingId: String?)
    fun onFailure(error: MeetingError)
  }

  private val handler = Handler(Looper.getMainLooper())

  init {
    sdk.initialize(context, options.preferences.getString(MeetingOptions.MEETING_KEY, null))
  }

  fun scheduleMeeting(meeting: ScheduledMeeting, callback: Callback) {
    val service = preMeetingService()
    val number = service?.let { it.scheduleMeeting(toItem(it.createScheduleMeetingItem(), meeting)) }
    val scheduled = number?.let { service.getMeetingItemByUniqueId(it) }
    LOG.info("Scheduled meeting $number")
    handler.post { if (scheduled != null) callback.onSuccess(toMeeting(scheduled)) else callback.onFailure(MeetingError.MEETING_PROCESSOR_IS_NULL) }
  }

  fun updateMeeting(meeting: ScheduledMeeting, callback: Callback) {
    val service = preMeetingService()
    val item = meeting.id?.toLongOrNull()?.let { service?.getMeetingItemByUniqueId(it) }
    val error = when {
      service == null -> MeetingError.MEETING_PROCESSOR_IS_NULL
      item == null || !service.editMeeting(toItem(item, meeting)) -> MeetingError.MEETING_NOT_FOUND
      else -> null
    }
    LOG.info("Updated meeting ${meeting.id}: ${error ?: "ok"}")
    handler.post { if (error == null) callback.onSuccess(toMeeting(service!!.getMeetingItemByUniqueId(item!!.meetingNumber))) else callback.onFailure(error) }
  }

  fun getScheduledMeetings(callback: ScheduledMeetingsCallback) {
    val service = preMeetingService()
    val meetings = service?.listMeeting()?.mapNotNullTo(ArrayList<ScheduledMeetingInterface>()) { number ->
      service.getMeetingItemByUniqueId(number)?.let { toMeeting(it) }
    }
    handler.post { if (meetings != null) callback.onMeetingsRetrieved(meetings) else callback.onFailure(MeetingError.MEETING_PROCESSOR_IS_NULL) }
  }

  fun deleteMeeting(meetingId: String?, callback: DeleteCallback) {
    val deleted = meetingId?.toLongOrNull()?.let { preMeetingService()?.deleteMeeting(it) } == true
    LOG.info("Delete meeting $meetingId: $deleted")
    handler.post { if (deleted) callback.onDeleted(meetingId) else callback.onFailure(MeetingError.MEETING_NOT_FOUND) }
  }

  /** The meeting with that number, or null when the service has none. */
  fun getScheduledMeeting(meetingId: String?): ScheduledMeeting? =
    meetingId?.toLongOrNull()?.let { preMeetingService()?.getMeetingItemByUniqueId(it) }?.let { toMeeting(it) }

  /** Joins (or, as its host, starts) the meeting; it becomes the meeting the user is in. */
  fun joinMeeting(meetingId: String?) {
    val name = mailboxes.getCurrentMailbox()?.getAsString("number")
    val result = sdk.meetingService?.joinMeeting(context, meetingId, name)
    LOG.info("Join meeting $meetingId: $result")
    if (result == 0) sessions.meeting = MeetingFragment(options.getMeetingUrl(meetingId), sessions)
  }

  fun isMeetingInProgress(): Boolean = sessions.meeting != null

  private fun preMeetingService(): PreMeetingService? = sdk.preMeetingService

  private fun toItem(item: MeetingItem, meeting: ScheduledMeeting): MeetingItem = item.apply {
    meetingTopic = meeting.topic
    startTime = meeting.startTime
    durationInMinutes = (meeting.endTime - meeting.startTime) / 60000
    password = meeting.password
    canJoinBeforeHost = meeting.joinBeforeHost
    enableWaitingRoom = meeting.waitingRoom
    hostVideoOff = meeting.isHostVideoOff
    attendeeVideoOff = meeting.isParticipantVideoOff
    timeZoneId = meeting.timeZoneId
    audioType = meeting.audioOption.ordinal
    recurring = meeting.isRecurring
    usePmiAsMeetingID = meeting.usePmid
  }

  private fun toMeeting(item: MeetingItem): ScheduledMeeting {
    val number = item.meetingNumber.toString()
    return ScheduledMeetingImpl(number, number, item.meetingTopic, item.startTime,
      item.startTime + item.durationInMinutes * 60000, item.canJoinBeforeHost, item.enableWaitingRoom,
      item.password, options.getMeetingUrl(number), !item.password.isNullOrEmpty(), item.hostVideoOff,
      item.attendeeVideoOff, item.timeZoneId, ScheduledMeeting.AudioOption.values()[item.audioType],
      item.recurring, item.usePmiAsMeetingID)
  }

  companion object {
    private val LOG = Logger(MeetingProcessor::class.java)
  }
}
