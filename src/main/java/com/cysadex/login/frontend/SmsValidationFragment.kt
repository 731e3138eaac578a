/*
 * Inflates the number field and its two buttons, and mirrors the field's trimmed text into
 * phoneNumber. sendValidationSms draws a random six-digit code, keeps it in code, and texts it to
 * phoneNumber. A permission result re-enables the buttons and sends only if every permission is
 * now held. ResendValidationSmsTask runs the send from a coroutine and dismisses the shared
 * progress dialog afterwards.
 */
package com.cysadex.login.frontend

import android.app.ProgressDialog
import android.os.Bundle
import android.telephony.SmsManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R
import kotlinx.coroutines.CoroutineScope
import max.ClickRouter
import max.Logger
import max.PermissionsManager
import max.ShareUrlHelper
import max.ViewClickDispatcher
import kotlin.coroutines.Continuation

/**
 * Validates the user's mobile number: an SMS with a code is sent to the number entered, which this
 * phone receives when the number is its own. Sending needs the pre-login permissions, asked for first.
 */
class SmsValidationFragment : Fragment() {
  /**
   * Empty until the user types.
   */
  @JvmField
  var phoneNumber: String = ""

  /** The code of the last SMS sent. */
  var code: String? = null
    /**
     * Only sendValidationSms replaces it, so it always matches the latest SMS.
     */
    private set

  /**
   * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
   */
  lateinit var permissionsManager: PermissionsManager
  private lateinit var numberInput: EditText
  private lateinit var buttons: List<View>
  /**
   * Built on first use by getProgressDialog and reused afterwards.
   */
  private var progressDialog: ProgressDialog? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    permissionsManager = PermissionsManager(requireContext())
    val view = inflater.inflate(R.layout.sms_validation, container, false)
    numberInput = view.findViewById(R.id.sms_validation_number)
    // For example, "  0612 " is stored as "0612".
    numberInput.doAfterTextChanged { phoneNumber = it?.toString()?.trim() ?: "" }
    val send = view.findViewById<View>(R.id.sms_validation_send)
    val sendAgain = view.findViewById<View>(R.id.sms_validation_send_again)
    send.setOnClickListener(ClickRouter(this, 20))
    sendAgain.setOnClickListener(ViewClickDispatcher(this, 14))
    // Kept so setButtonsEnabled can toggle both buttons together.
    buttons = listOf(send, sendAgain)
    return view
  }

  fun hideKeyboard() = ShareUrlHelper.hideKeyboard(numberInput)

  fun setButtonsEnabled(enabled: Boolean) = buttons.forEach { it.isEnabled = enabled }

  /**
   * Returning one cached dialog lets the task dismiss the same dialog that was shown.
   */
  @Suppress("DEPRECATION")
  fun getProgressDialog(): ProgressDialog =
    progressDialog ?: ProgressDialog(requireContext()).apply {
      setMessage(getString(R.string.sms_validation_sending))
      setCancelable(false)
    }.also { progressDialog = it }

  fun sendValidationSms() {
    // The range is inclusive, so the code always has six digits and never a leading zero.
    val newCode = (100000..999999).random().toString()
    code = newCode
    LOG.log("Send validation SMS", 4)
    // Null sent and delivery intents mean no outcome of the send is reported back.
    requireContext().getSystemService(SmsManager::class.java)
      .sendTextMessage(phoneNumber, null, getString(R.string.sms_validation_text, newCode), null, null)
  }

  @Deprecated("Fragment permission results")
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    // Results for other request codes are ignored.
    if (requestCode != PermissionsManager.REQUEST_CODE) return
    setButtonsEnabled(true)
    // Checks the permissions as they now stand rather than reading grantResults.
    if (permissionsManager.hasAllPermissions()) sendValidationSms()
  }

  companion object {
    @JvmField
    val LOG = Logger(SmsValidationFragment::class.java)
  }
}

/** Sends the validation SMS again, behind the progress dialog, which it then closes. */
class ResendValidationSmsTask(private val fragment: SmsValidationFragment, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      fragment.sendValidationSms()
    } finally {
      // Runs even if the send throws, so the dialog never stays up; the exception still
      // propagates.
      fragment.getProgressDialog().dismiss()
    }
  }
}
