/*
 * Builds a single-choice list from the "items" and "selectedIndex" arguments. Tapping a row logs
 * its index, passes it to listener and dismisses the dialog, so one tap both chooses and closes.
 */
package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Chooses the number a click-to-dial call rings first, among its "items"; "selectedIndex" is checked. */
class ChooseCallbackNumberDialog : DialogFragment() {
  fun interface Listener {
    fun onCallbackNumberChosen(index: Int)
  }

  @JvmField
  var listener: Listener? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // requireArguments throws when the dialog has no arguments, and a missing "selectedIndex"
    // reads as 0, so the first item is checked.
    val arguments = requireArguments()
    return AlertDialog.Builder(requireContext())
      .setTitle(R.string.ctd_choose_callback_number)
      .setSingleChoiceItems(arguments.getStringArray("items"), arguments.getInt("selectedIndex")) { dialog, which ->
        LOG.userAction("Chose callback number $which")
        listener?.onCallbackNumberChosen(which)
        dialog.dismiss()
      }
      .create()
  }

  companion object {
    private val LOG = Logger(ChooseCallbackNumberDialog::class.java)
  }
}
