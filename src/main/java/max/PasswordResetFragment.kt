package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Says the password was reset (the new one is on its way); OK closes the reset screen. */
class PasswordResetFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(R.string.password_reset_success)
      .setPositiveButton(R.string.dialog_ok, DialogClickHandler(this, 10))
      .create()

  companion object {
    @JvmField
    val LOG = Logger(PasswordResetFragment::class.java)
  }
}
