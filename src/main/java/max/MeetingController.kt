package max

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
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

  /** Lets the user email the meeting's link from the mail app they pick. */
  fun shareMeetingUrl() {
    val meetingName = get<BrandingUtils>().meetingName
    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
      .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.meeting_email_subject, meetingName))
      .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.meeting_email_body_url_without_password, getMeetingUrl(meetingId)))
    get<Analytics>().logEvent("Inviting participants to Meeting", AnalyticsProperties().apply { put("From", "Email") }, screenId)
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)))
  }

  /** Opens the dial-out screen, which calls a phone into the meeting. */
  fun showDialOut() {
    LOG.info("Show dial-out for meeting $meetingId")
    activity.startActivity(Intent().setClassName(activity, DIAL_OUT_ACTIVITY).putExtra("meeting id", meetingId))
  }

  companion object {
    @JvmField
    val LOG = Logger(MeetingController::class.java)

    /** The dial-out screen, written with the click handlers that serve it. */
    private const val DIAL_OUT_ACTIVITY = "com.cysadex.meeting.frontend.DialOutActivity"
  }
}
