package com.cysadex.call.frontend

import android.content.Context
import android.media.AudioManager
import android.view.View
import com.cysadex.cp.unyc.R
import max.AudioRouteMenu
import max.Logger
import max.ViewEventAdapter

/**
 * The audio call screen (only the members its handlers use): its audio button opens the audio route menu, whose
 * choice (ViewEventAdapter 3) sends the call's audio to the speaker, a Bluetooth headset, a wired headset or the
 * earpiece.
 */
class InAudioCallActivity : BaseCallActivity() {
  override fun getLayout() = R.layout.in_audio_call

  private val audioManager get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager

  /** onClick of the audio route button. */
  fun onAudioRouteClicked(view: View) {
    AudioRouteMenu(this, view, ViewEventAdapter(this, 3)).show()
  }

  fun selectSpeaker() {
    stopBluetooth()
    audioManager.isSpeakerphoneOn = true
  }

  @Suppress("DEPRECATION")
  fun selectBluetoothSpeaker() {
    audioManager.isSpeakerphoneOn = false
    audioManager.startBluetoothSco()
    audioManager.isBluetoothScoOn = true
  }

  fun selectWiredHeadset() {
    stopBluetooth()
    audioManager.isSpeakerphoneOn = false
  }

  fun selectEarpiece() {
    stopBluetooth()
    audioManager.isSpeakerphoneOn = false
  }

  @Suppress("DEPRECATION")
  private fun stopBluetooth() {
    if (audioManager.isBluetoothScoOn) {
      audioManager.isBluetoothScoOn = false
      audioManager.stopBluetoothSco()
    }
  }

  companion object {
    @JvmField
    val LOG = Logger(InAudioCallActivity::class.java)
  }
}
