package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/**
 * Asks "Changed your SIM card?": Yes goes on to what the new SIM needs (the calling mode, or the
 * mobile number), No only closes.
 */
class SimChangeFragment : DialogFragment() {
  fun getViewModel() = SimChangeViewModel(SimState(
    requireArguments().getBoolean(CALLING_MODE_CHANGE_NEEDED), requireArguments().getBoolean(MOBILE_NUMBER_NEEDED)))

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.sim_change_title)
      .setPositiveButton(R.string.dialog_yes, DialogClickListener(this, 12))
      .setNegativeButton(R.string.dialog_no, DialogChoice.NO_SIM_CHANGED)
      .create()

  companion object {
    const val CALLING_MODE_CHANGE_NEEDED = "CallingModeChangeNeeded"
    const val MOBILE_NUMBER_NEEDED = "MobileNumberNeeded"

    @JvmField
    val LOG = Logger(SimChangeFragment::class.java)
  }
}
