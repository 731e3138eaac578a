package max

import android.content.Context
import android.content.Intent
import android.util.Log
import com.cysadex.engine.AppService

/**
 * Invites a contact to the user's meeting: the app service sends the invitation, to the contact's
 * chat address when there is one.
 */
class MeetingInviter(private val context: Context, private val analytics: Analytics) {
  fun invite(contact: String?, imAddress: String?, from: String, source: String?) {
    LOG.log("Invite ${PhoneNumberUtil.INSTANCE.filterNumber(contact)} to a meeting from $from", Log.INFO)
    analytics.logEvent("Inviting participants to Meeting", AnalyticsProperties().apply {
      put("From", from)
      if (source != null) put("Source", source)
    })
    context.startService(Intent(context, AppService::class.java).setAction(ACTION_INVITE_CONTACT)
      .putExtra("contact", contact).putExtra("im address", imAddress))
  }

  companion object {
    const val ACTION_INVITE_CONTACT = "com.cysadex.cp.unyc.meeting.INVITE_CONTACT"
    private val LOG = Logger(MeetingInviter::class.java)
  }
}
