package com.cysadex.call.frontend

import android.media.AudioManager
import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import max.Analytics
import max.CallModel
import max.Logger
import org.koin.core.component.get

/** The in-call screen: its audio button lets the user pick where the call's audio goes. */
class CallScreen : BaseCallActivity() {
  private val model by lazy { CallModel(getSystemService(AudioManager::class.java)) }

  override fun getLayout(): Int = R.layout.call_screen

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<View>(R.id.call_audio_route).setOnClickListener { showAudioRoutes() }
  }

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
