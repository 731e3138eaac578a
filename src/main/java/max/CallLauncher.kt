/*
 * Checks that there is a screen and a number, logs the call and records its start in analytics,
 * then sends AppService a CALL action intent carrying the number.
 */
package max

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.cysadex.engine.AppService

/** Places the calls the user starts from a screen: the app service dials the number. */
class CallLauncher(private val analytics: Analytics) {
  fun startCall(activity: Activity?, number: String?, from: ContactAddressType) {
    // A null screen or a null or empty number stops here with only a warning; no analytics event
    // is sent.
    if (activity == null || number.isNullOrEmpty()) {
      LOG.log("No ${if (activity == null) "screen" else "number"} to call from", Log.WARN)
      return
    }
    LOG.log("Call ${PhoneNumberUtil.INSTANCE.filterNumber(number)} from ${from.analyticsName}", Log.INFO)
    analytics.logEventWithProperty("User - Call - Start", "From", from.analyticsName)
    activity.startService(Intent(activity, AppService::class.java).setAction("com.cysadex.cp.unyc.call.CALL").putExtra(SipManager.EXTRA_NUMBER, number))
  }

  companion object {
    private val LOG = Logger(CallLauncher::class.java)
  }
}
