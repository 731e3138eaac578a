/*
 * Keeps its message in the "message" argument and its callback in a field; the callback is handed,
 * with the code 3, to the OK button's listener when onCreateDialog builds the dialog.
 */
package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** A message with an OK button; OK hands the button to [callback]. */
class OkDialog : DialogFragment() {
  var callback: ((Int) -> Unit)? = null

  /**
   * requireArguments throws if no arguments were set, so create the dialog through newInstance.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(requireArguments().getString("message"))
      .setPositiveButton(R.string.dialog_ok, DialogClickListener(callback, 3))
      .create()

  companion object {
    @JvmField
    val LOG = Logger(OkDialog::class.java)

    fun newInstance(message: String, callback: (Int) -> Unit) = OkDialog().apply {
      arguments = Bundle().apply { putString("message", message) }
      this.callback = callback
    }
  }
}
