package max

import android.util.Log
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** A call of the user's on another of their devices, which this phone can pull to itself. */
class JumpableCall(@JvmField val callId: String)

/** Hears whether a pull could be made. */
fun interface CallPullResult {
  fun onPullResult(success: Boolean)
}

/**
 * Pulls ("jumps") the user's calls from their other devices: this phone calls the user's own line
 * asking to replace the call with that id. The pulled call's id goes out on [pulledCalls].
 */
class CallJumpService {
  private val pulled = MutableSharedFlow<Int>(extraBufferCapacity = 1)

  val pulledCalls: SharedFlow<Int> get() = pulled

  /** Pulls [callId] over [session] for the line [identity]; without either the pull fails. */
  fun pullCall(session: SipManager?, identity: String?, callId: String, callback: CallPullResult) {
    if (session == null || identity == null) {
      LOG.log("No ${if (session == null) "SIP session" else "registered line"} to pull call $callId with", Log.WARN)
      callback.onPullResult(false)
      return
    }
    val id = session.pjsua.makeCall("$identity?Replaces=$callId")
    LOG.log("Pulling call $callId as call $id", Log.INFO)
    callback.onPullResult(true)
    pulled.tryEmit(id)
  }

  object Holder {
    @JvmField
    val instance = CallJumpService()
  }

  companion object {
    private val LOG = Logger(CallJumpService::class.java)
  }
}
