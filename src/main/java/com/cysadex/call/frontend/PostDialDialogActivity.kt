package com.cysadex.call.frontend

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.DialogClickHandler
import max.SipManager

/**
 * Asks whether to send the rest of the number dialled (the POSTDIAL digits after a wait) on the
 * call (CALL_ID); Continue has the service send them. The screen closes with the dialog.
 */
class PostDialDialogActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AlertDialog.Builder(this)
      .setTitle(R.string.postdial_title)
      .setMessage(getString(R.string.postdial_message, intent.getStringExtra(SipManager.EXTRA_POSTDIAL)))
      .setPositiveButton(R.string.postdial_continue, DialogClickHandler(this, 1))
      .setNegativeButton(R.string.dialog_cancel, null)
      .setOnDismissListener { finish() }
      .show()
  }
}
