/*
 * Builds an AlertDialog from the fragment's arguments, with DialogChoice.OK_BUTTON as the OK
 * button's listener.
 */
package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** A message (its message argument) and an OK button that closes it. */
class OkDialogFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(arguments?.getString("message") ?: getString(R.string.simple_dialog_message))
      .setPositiveButton(R.string.dialog_ok, DialogChoice.OK_BUTTON)
      .create()

  companion object {
    @JvmField
    val LOG = Logger(OkDialogFragment::class.java)
  }
}
