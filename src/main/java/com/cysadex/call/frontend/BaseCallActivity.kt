package com.cysadex.call.frontend

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.os.IBinder
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cysadex.engine.AppService
import com.cysadex.pjsip.PJSUA
import max.Analytics
import max.BaseOrientationActivity
import max.CallStats
import max.Logger
import max.ServiceManagerHolder
import max.SipManager
import org.koin.core.component.get

/**
 * The base of the call screens: shows [viewBinding] (or else [getLayout]), names its call by the intent's CALL_ID,
 * stays bound to AppService while it is up, and hears when no call is left (then [onCancelled] closes it). A
 * ringing screen rings while it is shown, until [ringing] is turned off.
 */
abstract class BaseCallActivity : BaseOrientationActivity(), ServiceConnection {
    open fun getLayout(): Int = 0

    /** The screen's view binding, when it has one; its root is the content view. */
    open val viewBinding: ViewBinding?
        get() = null

    private var ringtone: Ringtone? = null

    /** Plays the default ringtone while true. */
    var ringing = false
        set(value) {
            field = value
            if (value) {
                if (ringtone == null) ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
                ringtone?.play()
            } else {
                ringtone?.stop()
            }
        }

    /** The call this screen is for, from the CALL_ID extra; -1 when there is none. */
    var callId = -1
        private set

    /** Set once the user has answered or declined, so the end of the calls no longer cancels. */
    var callHandled = false

    /** This screen's call as the SIP session knows it, or null when it has none. */
    val incomingCall: PJSUA.Call?
        get() = get<ServiceManagerHolder>().sipManager?.getCall(callId)

    private var bound = false
    private var listening = false

    private val noCallsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!callHandled) onCancelled()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding?.let { setContentView(it.root) } ?: setContentView(getLayout())
        bound = bindService(Intent(this, AppService::class.java), this, BIND_AUTO_CREATE)
        // The launch intent is read the same way as a later one.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        callId = intent.getIntExtra("CALL_ID", -1)
    }

    override fun onResume() {
        super.onResume()
        if (!listening) {
            LocalBroadcastManager.getInstance(this).registerReceiver(noCallsReceiver, IntentFilter(SipManager.ACTION_NO_CALLS))
            listening = true
        }
    }

    /** A call screen coming back closes when its call ended meanwhile. */
    fun handleResume() {
        if (!callHandled && incomingCall?.isDisconnected != false) {
            LOG.d("Call $callId is gone")
            onCancelled()
        }
    }

    /** The caller gave up (or the call is gone): the screen closes. */
    open fun onCancelled() {
        if (!isFinishing) finish()
    }

    fun appContext(): Context = applicationContext

    fun analytics(): Analytics = get()

    fun callStats(): CallStats = get()

    /** The screen shows: it keeps the screen on and rings. */
    fun resumeCallScreen() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ringing = true
    }

    /** The screen is hidden: it lets the screen turn off and, when [stopRinging], stops the ringing. */
    fun pauseCallScreen(stopRinging: Boolean) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (stopRinging) ringing = false
    }

    fun trackCallAction(action: String) {
        get<Analytics>().trackEvent(category = "Call", action = "Action", label = action)
    }

    /**
     * Lets go of the calls: stops hearing their end and unbinds from AppService. Unless ended calls
     * are to be ignored, the SIP session forgets them too.
     */
    fun cleanUpCalls(ignoreDisconnectedCalls: Boolean) {
        if (listening) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(noCallsReceiver)
            listening = false
        }
        if (bound) {
            unbindService(this)
            bound = false
        }
        if (!ignoreDisconnectedCalls) get<ServiceManagerHolder>().sipManager?.pjsua?.removeDisconnected()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        LOG.d("Bound to $name")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        LOG.d("Unbound from $name")
    }

    override fun onDestroy() {
        cleanUpCalls(true)
        super.onDestroy()
    }

    companion object {
        private val LOG = Logger(BaseCallActivity::class.java)
    }
}
