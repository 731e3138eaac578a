package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Asks whether to empty the deleted items; Confirm empties them and goes back to the main screen. */
class EmptyDeletedItemsFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.empty_deleted_items_title)
      .setMessage(R.string.empty_deleted_items_message)
      .setPositiveButton(R.string.dialog_confirm, DialogClickHandler(this, 16))
      .setNegativeButton(R.string.dialog_cancel, null)
      .create()

  companion object {
    @JvmField
    val LOG = Logger(EmptyDeletedItemsFragment::class.java)
  }
}
