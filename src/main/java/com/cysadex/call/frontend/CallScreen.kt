package com.cysadex.call.frontend

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import max.Analytics
import max.CallModel
import max.ClickRouter
import max.Logger
import max.MuteButtonHandler
import max.SipManager
import org.koin.core.component.get

/** The screen of a call in progress: mute, hang up, and pick where the call's audio goes. */
class CallScreen : BaseCallActivity() {
  /** Whether the microphone is muted. */
  var muted = false
    private set

  private val model by lazy { CallModel(getSystemService(AudioManager::class.java)) }

  override fun getLayout(): Int = R.layout.call_screen

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<View>(R.id.call_mute).setOnClickListener(ClickRouter(MuteButtonHandler(this), 1))
    findViewById<View>(R.id.call_hangup).setOnClickListener(ClickRouter(this, 3))
    findViewById<View>(R.id.call_audio_route).setOnClickListener { showAudioRoutes() }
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

  fun getUsageTracker(): Analytics = get()

  fun getCallModel(): CallModel = model

  /** How the analytics name this call: by who made it. */
  fun getCallType(): String = if (incomingCall?.incoming == true) "Incoming" else "Outgoing"

  /** Offers the audio routes (InCallFragment's chooser). */
  fun showAudioRoutes() {
    InCallFragment().show(supportFragmentManager, InCallFragment.TAG)
  }

  companion object {
    @JvmField
    val LOG = Logger(CallScreen::class.java)
  }
}
