package com.cysadex.vm.frontend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import max.BaseActivity
import max.DialogChoice
import max.DialogClickListener
import max.Logger

/**
 * A message's delivery report (extras message_id, is_group): offers to send it again; Resend has
 * the service send it, and the screen closes with the dialog.
 */
class DeliveryReportActivity : BaseActivity() {
  /** Sends delivery reports through the app's service (type 1 for one person, 2 for a group). */
  class DeliveryReportViewModel(private val context: Context) {
    fun sendReport(type: Int, messageId: String?) {
      context.startService(Intent(context, AppService::class.java).setAction(ACTION_SEND_DELIVERY_REPORT)
        .putExtra("type", type).putExtra("message_id", messageId))
    }
  }

  @JvmField
  var resendRequested = false

  @JvmField
  var isGroupMessage = false

  @JvmField
  var messageId: String? = null

  fun getViewModel() = DeliveryReportViewModel(this)

  fun finishScreen() = finish()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    messageId = intent.getStringExtra("message_id")
    isGroupMessage = intent.getBooleanExtra("is_group", false)
    AlertDialog.Builder(this)
      .setTitle(R.string.delivery_report_title)
      .setMessage(R.string.delivery_report_message)
      .setPositiveButton(R.string.delivery_report_resend, DialogClickListener(this, 13))
      .setNegativeButton(R.string.dialog_cancel, DialogChoice.DELIVERY_REPORT)
      .setOnDismissListener { finishScreen() }
      .show()
  }

  companion object {
    const val ACTION_SEND_DELIVERY_REPORT = "com.cysadex.cp.unyc.vm.SEND_DELIVERY_REPORT"

    @JvmField
    val LOG = Logger(DeliveryReportActivity::class.java)
  }
}
