package max

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cysadex.call.frontend.CallScreen
import com.cysadex.call.frontend.CallWaitingAnswerLockScreen
import com.cysadex.call.frontend.SingleCallAnswerLockScreen
import com.cysadex.pjsip.PJSUA
import org.koin.core.context.GlobalContext

/**
 * The app's SIP session: registers the line with the call server and drives the calls on the SIP
 * stack as the call intents (routed by SipIntentService) ask. Intents name their call by CALL_ID.
 */
class SipManager(private val context: Context, val pjsua: PJSUA, private val registrar: CallRegistrar) {
  var isDestroyed = false
    private set

  /** The SIP address to register, given at login. */
  var address: String? = null

  /** The call shown on top, or -1. */
  var topCallId = -1

  private fun callId(intent: Intent) = intent.getIntExtra(EXTRA_CALL_ID, -1)

  fun getCall(id: Int): PJSUA.Call? = pjsua.getCall(id)

  private fun activeCalls() = pjsua.calls.filter { !it.isDisconnected }

  fun handleLoggedIn(intent: Intent) {
    intent.getStringExtra(EXTRA_ADDRESS)?.let { address = it }
    register()
  }

  fun register() {
    val uri = address ?: registrar.registration
    if (uri == null) {
      LOG.log("No address to register", Log.WARN)
      return
    }
    pjsua.register(uri)
    registrar.registration = uri
  }

  /** Unregisters the line; with [clearPpsData] the provisioning data (the address, the PPS store) is forgotten too. */
  fun unregister(clearPpsData: Boolean) {
    pjsua.unregister()
    registrar.registration = null
    if (clearPpsData) {
      address = null
      ppsStore.setPpsData(null)
    }
  }

  fun refreshRegistration() {
    if (registrar.registration != null) register()
  }

  fun onConnectivityChange() = refreshRegistration()

  /** The stack reports the registration: a lost one is forgotten. */
  fun regState(intent: Intent) {
    if (!intent.getBooleanExtra(EXTRA_REGISTERED, false)) registrar.registration = null
  }

  /** Puts the line's provisioning in the app's PPS store, which the meeting screens and the error report read. */
  fun getPpsConfig() {
    val data = ppsStore.getPpsData()
    ppsStore.setPpsData(data?.copy(sipAddress = registrar.registration) ?: PpsData(false, registrar.registration))
  }

  private val ppsStore get() = GlobalContext.get().get<PpsDataStore>()

  fun placeCall(intent: Intent) {
    val number = intent.getStringExtra(EXTRA_NUMBER)
    if (number == null) {
      LOG.log("No number to call", Log.WARN)
      return
    }
    activeCalls().forEach { pjsua.setHold(it.id, true) }
    topCallId = pjsua.makeCall("sip:$number")
  }

  /** A call has come in: its answer screen is shown, the call-waiting one when other calls are up. */
  fun incomingCall(intent: Intent) {
    val call = getCall(callId(intent)) ?: return LOG.log("Unknown incoming call ${callId(intent)}", Log.WARN)
    showIncoming(call)
  }

  private fun showIncoming(call: PJSUA.Call) {
    val others = activeCalls().filter { it.id != call.id }
    val screen = if (others.isEmpty()) SingleCallAnswerLockScreen::class.java else CallWaitingAnswerLockScreen::class.java
    context.startActivity(Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      .putExtra(EXTRA_CALL_ID, call.id)
      .putExtra("OUTGOING_UNANSWERED", others.any { !it.incoming && it.state == PJSUA.CALLING }))
  }

  fun answerCall(intent: Intent) {
    val id = callId(intent)
    if (getCall(id)?.answer() == true) bringToTop(id, false)
  }

  fun rejectCall(intent: Intent) {
    pjsua.hangup(callId(intent), 486)
    endedCalls()
  }

  fun hangupCall(intent: Intent) {
    pjsua.hangup(callId(intent), 200)
    endedCalls()
  }

  fun hangupAll() {
    pjsua.calls.forEach { pjsua.hangup(it.id, 200) }
    endedCalls()
  }

  fun holdCall(intent: Intent) {
    pjsua.setHold(callId(intent), intent.getBooleanExtra(EXTRA_HOLD, true))
  }

  fun mute(intent: Intent) {
    pjsua.setMute(callId(intent), intent.getBooleanExtra(EXTRA_MUTE, true))
  }

  /** Puts the call on top, answering it if it rings; the others are held, or ended with DROP_OTHERS. */
  fun switchCall(intent: Intent) {
    val id = callId(intent)
    val call = getCall(id) ?: return LOG.log("No call $id to switch to", Log.WARN)
    if (call.incoming && call.state == PJSUA.INCOMING) call.answer()
    bringToTop(id, intent.getBooleanExtra(EXTRA_DROP_OTHERS, false))
  }

  private fun bringToTop(id: Int, dropOthers: Boolean) {
    activeCalls().filter { it.id != id }.forEach { if (dropOthers) pjsua.hangup(it.id, 200) else pjsua.setHold(it.id, true) }
    pjsua.setHold(id, false)
    topCallId = id
  }

  fun foregroundCall(intent: Intent) {
    topCallId = callId(intent)
  }

  fun backgroundCall(intent: Intent) {
    if (topCallId == callId(intent)) topCallId = -1
  }

  /** Brings back the screen of the call on top (or else of a call still up): its answer screen while it rings. */
  fun returnToCall() {
    val call = getCall(topCallId)?.takeUnless { it.isDisconnected } ?: activeCalls().firstOrNull() ?: return LOG.log("No call to return to", Log.WARN)
    if (call.incoming && call.state == PJSUA.INCOMING) showIncoming(call)
    else context.startActivity(Intent(context, CallScreen::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_CALL_ID, call.id))
  }

  fun mergeCalls(intent: Intent) {
    val id = callId(intent)
    val other = intent.getIntExtra(EXTRA_OTHER_CALL_ID, -1)
    if (pjsua.conference(id, other)) {
      pjsua.setHold(id, false)
      pjsua.setHold(other, false)
    }
  }

  fun continuePostDial(intent: Intent) {
    intent.getStringExtra(EXTRA_POSTDIAL)?.let { pjsua.dialDtmf(callId(intent), it) }
  }

  fun unattendedTransfer(intent: Intent) {
    val number = intent.getStringExtra(EXTRA_NUMBER) ?: return LOG.log("No number to transfer to", Log.WARN)
    pjsua.transfer(callId(intent), "sip:$number")
  }

  fun attendedTransfer(intent: Intent) {
    val other = getCall(intent.getIntExtra(EXTRA_OTHER_CALL_ID, -1)) ?: return LOG.log("No call to transfer to", Log.WARN)
    pjsua.transfer(callId(intent), other.remote)
  }

  /** The transfer's progress, as a SIP status: a final 200 connects it. */
  fun handleTransferState(intent: Intent) {
    if (intent.getIntExtra(EXTRA_STATUS, 0) == 200) transConnected(intent)
  }

  /** The transferred party answered: our leg of the call ends. */
  fun transConnected(intent: Intent) {
    pjsua.hangup(callId(intent), 200)
    endedCalls()
  }

  /** A transfer failed: the calls stay with us, as they were. */
  fun transFail() {
    pjsua.calls.forEach { it.transferredTo = null }
  }

  fun callState(intent: Intent) {
    pjsua.setState(callId(intent), intent.getStringExtra(EXTRA_STATE) ?: return)
    endedCalls()
  }

  fun mediaState(intent: Intent) {
    pjsua.setHold(callId(intent), intent.getBooleanExtra(EXTRA_HOLD, false))
  }

  fun resolveCalls(intent: Intent) {
    pjsua.removeDisconnected()
    endedCalls()
  }

  /** The account has gone: its calls end, the line is unregistered and this session is over. */
  fun accRemoved(intent: Intent) {
    hangupAll()
    unregister(true)
    isDestroyed = true
  }

  /** The headset button answers a ringing call, or else ends the call on top. */
  fun mediaButton(intent: Intent) {
    val key = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
    if (key == null || key.action != KeyEvent.ACTION_DOWN || key.keyCode != KeyEvent.KEYCODE_HEADSETHOOK) return
    val ringing = activeCalls().firstOrNull { it.incoming && it.state == PJSUA.INCOMING }
    if (ringing != null) {
      ringing.answer()
      bringToTop(ringing.id, false)
    } else {
      pjsua.hangup(topCallId, 200)
      endedCalls()
    }
  }

  /** When no call is left up, the app's screens are told so. */
  private fun endedCalls() {
    if (activeCalls().isEmpty()) broadcast(Intent(ACTION_NO_CALLS))
  }

  private fun broadcast(intent: Intent) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
  }

  companion object {
    private val LOG = Logger(SipManager::class.java)
    const val EXTRA_CALL_ID = "CALL_ID"
    const val EXTRA_OTHER_CALL_ID = "OTHER_CALL_ID"
    const val EXTRA_DROP_OTHERS = "DROP_OTHERS"
    const val EXTRA_ADDRESS = "SIP_ADDRESS"
    const val EXTRA_NUMBER = "NUMBER"
    const val EXTRA_HOLD = "HOLD"
    const val EXTRA_MUTE = "MUTE"
    const val EXTRA_POSTDIAL = "POSTDIAL"
    const val EXTRA_STATE = "STATE"
    const val EXTRA_STATUS = "STATUS"
    const val EXTRA_REGISTERED = "REGISTERED"
    const val ACTION_NO_CALLS = "com.cysadex.cp.unyc.pjsip.NoCallsInProgress"
  }
}
