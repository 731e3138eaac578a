/*
 * Confirms the deletion of one message. newInstance puts the message in the "message" argument,
 * and onCreateDialog copies it into selectedMessage. The Delete button goes to DialogClickHandler
 * with this fragment and code 15, and Cancel only dismisses.
 */
package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Asks whether to delete [selectedMessage]; Delete has the fragment it targets delete it. */
class MessageDeleteConfirmFragment : DialogFragment() {
  @JvmField
  var selectedMessage: String? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // The value is read from the arguments each time the dialog is built, so it is restored when
    // the dialog is recreated. requireArguments throws if the fragment was not made by
    // newInstance.
    selectedMessage = requireArguments().getString("message")
    return AlertDialog.Builder(requireContext())
      .setMessage(R.string.message_delete_confirm)
      .setPositiveButton(R.string.message_delete, DialogClickHandler(this, 15))
      .setNegativeButton(R.string.dialog_cancel, null)
      .create()
  }

  companion object {
    @JvmField
    val LOG = Logger(MessageDeleteConfirmFragment::class.java)

    fun newInstance(message: String) = MessageDeleteConfirmFragment().apply { arguments = Bundle().apply { putString("message", message) } }
  }
}
