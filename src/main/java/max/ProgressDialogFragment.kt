package max

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A spinner that keeps the user waiting while a request runs; it can't be cancelled. */
class ProgressDialogFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    isCancelable = false
    return AlertDialog.Builder(requireContext()).setView(ProgressBar(requireContext())).create()
  }
}
