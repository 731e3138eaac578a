package com.cysadex.call.frontend

import android.content.Intent
import android.view.View
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import max.ClickRouter
import max.Logger
import max.MuteButtonHandler
import max.SipManager

/** The screen of a call in progress: mute and hang up. */
class CallScreen : BaseCallActivity() {
  /** Whether the microphone is muted. */
  var muted = false
    private set

  override fun getLayout(): Int = R.layout.call_screen

  override fun onCreate(savedInstanceState: android.os.Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<View>(R.id.call_mute).setOnClickListener(ClickRouter(MuteButtonHandler(this), 1))
    findViewById<View>(R.id.call_hangup).setOnClickListener(ClickRouter(this, 3))
  }

  /** Mutes the call, or unmutes it when it is muted. */
  fun onMuteClicked(view: View) {
    muted = !muted
    LOG.userAction("Clicked mute: ${if (muted) "muted" else "unmuted"}")
    view.isActivated = muted
    startService(callIntent("com.cysadex.cp.unyc.call.MUTE").putExtra(SipManager.EXTRA_MUTE, muted))
  }

  fun onHangupClicked(view: View) {
    LOG.userAction("Clicked hang up")
    callHandled = true
    startService(callIntent("com.cysadex.cp.unyc.call.HANGUP_CALL"))
    finish()
  }

  private fun callIntent(action: String) =
    Intent(this, AppService::class.java).setAction(action).putExtra(SipManager.EXTRA_CALL_ID, callId)

  companion object {
    @JvmField
    val LOG = Logger(CallScreen::class.java)
  }
}
