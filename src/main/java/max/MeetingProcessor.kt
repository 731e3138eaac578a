package max

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import us.zoom.sdk.MeetingItem
import us.zoom.sdk.PreMeetingService
import us.zoom.sdk.ZoomSDK

/** The name the scheduled meetings list gives [ScheduledMeeting]. */
typealias ScheduledMeetingInterface = ScheduledMeeting

/** The name the meeting screens look [MeetingOptions] up by, to ask whether meetings are on. */
typealias MeetingAvailability = MeetingOptions

/**
 * The app's meeting back end over the meeting SDK: schedules, edits, lists and deletes the user's
 * meetings and joins one, and carries out the meeting actions sent to the app's service (join, return,
 * reject, invite). It starts the SDK with the meeting key the branding gave; results reach the
 * callbacks on the main thread.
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
    val result = sdk.meetingService?.joinMeeting(context, meetingId, displayName())
    LOG.info("Join meeting $meetingId: $result")
    if (result == 0) sessions.meeting = MeetingFragment(options.getMeetingUrl(meetingId), sessions)
  }

  fun isMeetingInProgress(): Boolean = sessions.meeting != null

  /** Leaves [meeting], in the SDK too, when it is the meeting the user is in. */
  fun leaveMeeting(meeting: MeetingFragment) {
    if (sessions.meeting !== meeting) return
    sdk.meetingService?.leaveCurrentMeeting(false)
    sessions.meeting = null
  }

  /** Brings the meeting the user is in back to the front; with none, it is only logged. */
  fun returnToMeeting() {
    val meeting = sessions.meeting
    if (meeting != null && sdk.meetingService?.returnToMeeting(context) == true) LOG.info("Returned to meeting ${meeting.meetingId}")
    else LOG.info("No meeting in progress to return to")
  }

  /** Invites [address] to the meeting the user is in or, with none, to an instant meeting started for it. */
  fun inviteToMeeting(address: String?) {
    val service = sdk.meetingService
    if (service != null && sessions.meeting == null && service.startInstantMeeting(context, displayName()) == 0)
      sessions.meeting = MeetingFragment(options.getMeetingUrl(service.currentMeetingNumber.toString()), sessions)
    val invited = sessions.meeting != null && service?.inviteToMeeting(address) == true
    LOG.info("Invite ${PhoneNumberUtil.INSTANCE.filterNumber(address)} to meeting ${sessions.meeting?.meetingId}: $invited")
  }

  /** Whom the meeting with [meetingId] was invited to while it is the meeting the user is in. */
  fun getInvitees(meetingId: String?): List<String> =
    if (meetingId != null && sessions.meeting?.meetingId == meetingId) sdk.meetingService?.invitees.orEmpty() else emptyList()

  /** What is known of each meeting invitation, by meeting id: the action last broadcast for it (its rejection). */
  private val invitations = HashMap<String?, String>()

  /** Carries out a meeting action sent to the app's service. */
  fun handleIntent(intent: Intent) {
    val meetingId = intent.getStringExtra("meeting id")
    when (intent.action) {
      "com.cysadex.cp.unyc.meeting.JOIN_EXISTING_MEETING" -> joinMeeting(meetingId)
      "com.cysadex.cp.unyc.meeting.RETURN_TO_MEETING" -> returnToMeeting()
      "com.cysadex.cp.unyc.meeting.REJECT_MEETING" -> {
        LOG.info("Declined the invitation to meeting $meetingId")
        invitations[meetingId] = "com.cysadex.cp.unyc.meeting.REJECTED_MEETING"
        broadcastInvitation(meetingId)
      }
      "com.cysadex.cp.unyc.meeting.BROADCAST_CURRENT_VALUES" -> broadcastInvitation(meetingId)
      MeetingInviter.ACTION_INVITE_CONTACT -> inviteToMeeting(intent.getStringExtra("im address") ?: intent.getStringExtra("contact"))
      else -> LOG.warn("Unknown meeting action ${intent.action}")
    }
  }

  private fun broadcastInvitation(meetingId: String?) {
    val action = invitations[meetingId] ?: return
    // IncomingMeetingActivity reads the id as "meeting id", MeetingInvitationActivity as "meeting_id".
    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action).putExtra("meeting id", meetingId).putExtra("meeting_id", meetingId))
  }

  private fun displayName(): String? = mailboxes.getCurrentMailbox()?.getAsString("number")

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
