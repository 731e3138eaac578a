package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A dialog that shows the message of its "message" argument, with OK. */
class MessageDialogFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(requireArguments().getString("message"))
      .setPositiveButton(android.R.string.ok, null)
      .create()

  companion object
}
