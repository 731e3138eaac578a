package com.cysadex.settings.frontend

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R
import java.util.UUID
import max.Analytics
import max.AppSettings
import max.BaseActivity
import max.DialogChoice
import max.ErrorReporter
import max.Logger
import max.MailboxProvider
import max.MeetingOptions
import max.ViewClickDispatcher
import org.koin.core.component.get

/**
 * Where the user reports a problem with the app; cancel leaves without reporting. Started for a
 * critical error (extra.is_critical_error), it collects an error report at once and hands its files
 * to an email app, addressed to the service provider's support.
 */
class ReportAProblemActivity : BaseActivity() {
  /** The developer options of the report; Cancel only closes. */
  class DevModeDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
      AlertDialog.Builder(requireContext())
        .setTitle(R.string.dev_mode_title)
        .setNegativeButton(R.string.dialog_cancel, DialogChoice(11))
        .create()
  }

  fun getTracker(): Analytics = get()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.report_a_problem)
    findViewById<View>(R.id.report_a_problem_cancel).setOnClickListener(ViewClickDispatcher(this, 25))
    if (savedInstanceState == null && intent.getBooleanExtra("extra.is_critical_error", false)) {
      sendReport(true, getString(R.string.report_critical_error_text))
      finish()
    }
  }

  /** Collects the report and starts the email to send it. */
  fun sendReport(isCrashReport: Boolean, text: String) {
    val mailbox = get<MailboxProvider>().getCurrentMailbox()
    val number = mailbox?.getAsString("number") ?: ""
    val attachments = ArrayList<Uri>()
    val params = ErrorReporter.ErrorReportParams(this, mailbox?.toString() ?: "", number, isCrashReport, text, null, null, null, null)
    LOG.log("Send error report (crash: $isCrashReport)", 4)
    // The report's names: a new report id, and the client's id, kept under UniqueIdPreference's key once made.
    ErrorReporter.reportUUID = UUID.randomUUID().toString()
    val idKey = ErrorReporter.ReportSender.UniqueIdPreference().key
    ErrorReporter.clientUUID = AppSettings.instance.getString(idKey, null) ?: UUID.randomUUID().toString().also { AppSettings.instance.putString(idKey, it) }
    ErrorReporter.productId = get<MeetingOptions>().getBrandingName()
    ErrorReporter.collectAndSend(ErrorReporter(attachments, params.mailboxString, params.directoryNumber), params)
    val email = Intent(Intent.ACTION_SEND_MULTIPLE)
      .setType("message/rfc822")
      .putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.BRAND_ERROR_EMAIL)))
      .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_subject, getString(R.string.BRAND_NAME)))
      .putExtra(Intent.EXTRA_TEXT, text)
      .putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
      .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(Intent.createChooser(email, getString(R.string.report_send_with)))
  }

  companion object {
    @JvmField
    val LOG = Logger(ReportAProblemActivity::class.java)
  }
}
