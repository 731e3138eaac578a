package com.cysadex.vm.frontend

import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.DialogChoice
import max.Logger

/** Forwards a voicemail with a recorded introduction; a recording past the longest allowed is reported. */
class ForwardVoicemailAsVoicemailActivity : BaseActivity() {
  fun showMaxRecordingLength(): AlertDialog =
    AlertDialog.Builder(this)
      .setMessage(R.string.max_recording_length)
      .setPositiveButton(R.string.dialog_ok, DialogChoice.OK_MAX_RECORDING_LENGTH)
      .show()

  companion object {
    @JvmField
    val LOG = Logger(ForwardVoicemailAsVoicemailActivity::class.java)
  }
}
