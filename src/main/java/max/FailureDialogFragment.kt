package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Says that something failed (its message argument, or a general one); OK closes it. */
class FailureDialogFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(arguments?.getString("message") ?: getString(R.string.failure_message))
      .setPositiveButton(R.string.dialog_ok, DialogChoice.OK_FAILED)
      .create()

  companion object {
    @JvmField
    val LOG = Logger(FailureDialogFragment::class.java)
  }
}
