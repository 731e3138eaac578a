package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** A dialog with a message (its message argument) and an OK that closes it. */
class SimpleDialogFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(arguments?.getString("message") ?: getString(R.string.simple_dialog_message))
      .setPositiveButton(R.string.dialog_ok, DialogChoice.DISMISS_GENERIC)
      .create()

  companion object {
    @JvmField
    val LOG = Logger(SimpleDialogFragment::class.java)
  }
}
