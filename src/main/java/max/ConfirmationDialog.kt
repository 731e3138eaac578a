/*
 * newInstance puts the message in the arguments and sets preferenceName and listener as fields.
 * onCreateDialog makes the checkbox and keeps it in binding for getBinding. It wires Confirm to a
 * DialogClickListener made with this dialog and 7, while Cancel only closes.
 */
package max

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/**
 * Asks to confirm, with a "Don't ask again" box: Confirm saves the box under [preferenceName]
 * and then runs [listener].
 */
class ConfirmationDialog : DialogFragment() {
  class Binding(@JvmField val checkBox: CheckBox)

  /**
   * These are plain fields, not arguments, so they are not restored when the system recreates the
   * dialog.
   */
  @JvmField
  var preferenceName: String? = null

  @JvmField
  var listener: DialogInterface.OnClickListener? = null

  private var binding: Binding? = null

  /**
   * Throws until onCreateDialog has set binding.
   */
  fun getBinding(): Binding = binding!!

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val checkBox = CheckBox(requireContext()).apply { setText(R.string.dont_ask_again) }
    binding = Binding(checkBox)
    return AlertDialog.Builder(requireContext())
      .setMessage(requireArguments().getString("message"))
      .setView(checkBox)
      .setPositiveButton(R.string.dialog_confirm, DialogClickListener(this, 7))
      .setNegativeButton(R.string.dialog_cancel, null)
      .create()
  }

  companion object {
    @JvmField
    val LOG = Logger(ConfirmationDialog::class.java)

    fun newInstance(message: String, preferenceName: String?, listener: DialogInterface.OnClickListener?) = ConfirmationDialog().apply {
      arguments = Bundle().apply { putString("message", message) }
      this.preferenceName = preferenceName
      this.listener = listener
    }
  }
}
