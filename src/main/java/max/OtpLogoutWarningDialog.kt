package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/**
 * Warns that logging out needs a new one-time passcode to log in again; Confirm tells [listener]
 * (if any), Cancel only closes.
 */
class OtpLogoutWarningDialog : DialogFragment() {
  var listener: LegalNotifierLawfulness? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.otp_logout_warning_title)
      .setMessage(R.string.otp_logout_warning_message)
      .setPositiveButton(R.string.dialog_confirm, DialogClickListener(listener, 4))
      .setNegativeButton(R.string.dialog_cancel, DialogChoice.CANCEL_OTP_LOGOUT)
      .create()

  companion object {
    @JvmField
    val LOG = Logger(OtpLogoutWarningDialog::class.java)
  }
}
