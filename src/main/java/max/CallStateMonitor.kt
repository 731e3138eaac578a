package max

import android.content.Context
import android.content.Intent
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.cysadex.engine.AppService

/**
 * Hears the phone's own (cellular) calls through a CallStateRelay: when one is taken, the app's
 * calls that are up are put on hold, through AppService.
 */
class CallStateMonitor(private val context: Context, private val sessions: ServiceManagerHolder) {
    private val relay = CallStateRelay(this)
    private val telephony get() = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    @Suppress("DEPRECATION")
    fun start() = telephony.listen(relay, PhoneStateListener.LISTEN_CALL_STATE)

    fun handleCallState(state: Int) {
        if (state != TelephonyManager.CALL_STATE_OFFHOOK) return
        sessions.sipManager?.pjsua?.calls?.filter { !it.isDisconnected && !it.held }?.forEach {
            context.startService(Intent(context, AppService::class.java).setAction("com.cysadex.cp.unyc.call.CALL_HOLD")
                .putExtra(SipManager.EXTRA_CALL_ID, it.id).putExtra(SipManager.EXTRA_HOLD, true))
        }
    }
}
