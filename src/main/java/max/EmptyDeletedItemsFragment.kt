package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Asks the user to confirm emptying the Deleted Items of its target fragment; Confirm empties them and goes back to the main screen. */
class EmptyDeletedItemsFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.vm_empty_deleted_items)
      .setMessage(R.string.vm_empty_deleted_items_confirm)
      .setPositiveButton(R.string.dialog_confirm, DialogClickHandler(this, 16))
      .setNegativeButton(R.string.global_Cancel, null)
      .create()

  companion object {
    @JvmField
    val LOG = Logger(EmptyDeletedItemsFragment::class.java)
  }
}
