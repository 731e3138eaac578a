package max

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import com.cysadex.cp.unyc.R
import com.cysadex.meeting.frontend.InviteMeetingParticipantsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The meeting actions a screen offers: join checks, inviting participants to a meeting, and the
 * invite screen's copy, email and dial-out of the meeting's link. The invite screen's meeting is the
 * "meeting id" its intent carries. [screenId] names the screen in analytics.
 */
class MeetingController @JvmOverloads constructor(
  @JvmField val activity: Activity,
  val binder: ServiceBinder,
  private val screenId: String? = null,
) : KoinComponent {
  val context: Context get() = activity

  val toaster: Toaster get() = get()

  private val meetingId: String? get() = activity.intent?.getStringExtra("meeting id")

  /** Joining is blocked while the phone is in a call; the user is told why. */
  fun isJoinBlocked(): Boolean {
    val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val inCall = audio.mode == AudioManager.MODE_IN_CALL
    if (inCall) {
      LOG.info("A phone call is in progress, so the meeting can't be joined")
      toaster.show(R.string.meeting_error_in_phone_call)
    }
    return inCall
  }

  /** Opens the invite screen for [meeting]; [fromMeeting] when the user is inviting from inside it. */
  fun inviteParticipants(meeting: ScheduledMeeting, fromMeeting: Boolean) {
    LOG.info("Invite participants to meeting ${meeting.id}")
    activity.startActivity(Intent(activity, InviteMeetingParticipantsActivity::class.java)
      .putExtra("meeting id", meeting.id)
      .putExtra("from meeting", fromMeeting))
  }

  fun getMeetingUrl(meetingId: String?): String = get<MeetingOptions>().getMeetingUrl(meetingId)

  fun copyMeetingUrlToClipboard() {
    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.share_meeting_url), getMeetingUrl(meetingId)))
    get<Analytics>().logEvent("Inviting participants to Meeting", AnalyticsProperties().apply { put("From", "Copy URL") }, screenId)
    toaster.show(R.string.meeting_url_copied)
  }

  fun getTracker(): Analytics = get()

  fun getAnalytics(): Analytics = get()

  fun getOptions(): MeetingOptions = get()

  /** Where the meeting the user is in is kept. */
  @JvmField
  val meetingStore: ServiceManagerHolder = get()

  /** The user's name as the meeting's host: the number of their mailbox, or null when they have none. */
  fun getHostName(): String? = binder.getDisplayName().ifEmpty { null }

  companion object {
    @JvmField
    val LOG = Logger(MeetingController::class.java)

    /**
     * Reports an invitation to a meeting: the screen it came [from], how it was sent ([method], 2 by
     * email), whether the meeting is an instant one, and how many were invited at once (0 when the
     * invitation has no addressees of its own).
     */
    @JvmStatic
    fun trackInvite(tracker: Analytics, from: ContactAddressType?, method: Int, instant: Boolean, invitees: Int) {
      tracker.logEvent("Meeting invitation sent", AnalyticsProperties().apply {
        if (from != null) put("From", from.analyticsName)
        put("Method", method.toString())
        put("Instant", instant.toString())
        put("Invitees", invitees.toString())
      })
    }
  }
}
