package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Says the app is closing (its message argument); Close closes the dialog. */
class ClosingDialog : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(arguments?.getString("message"))
      .setPositiveButton(R.string.dialog_close, DialogChoice.CLOSE_SILENT)
      .create()
}
