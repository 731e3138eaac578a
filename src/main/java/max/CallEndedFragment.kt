/*
 * Builds a one-button alert dialog whose OK hands this fragment to a DialogClickHandler; finish()
 * ends the hosting activity itself, not only the dialog.
 */
package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Says the call has ended; OK closes the call's screen. */
class CallEndedFragment : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(R.string.call_ended_message)
      .setPositiveButton(R.string.dialog_ok, DialogClickHandler(this, 3))
      .create()

  fun finish() {
    // When the fragment is no longer attached, activity is null and nothing is finished.
    activity?.finish()
  }

  companion object {
    @JvmField
    val LOG = Logger(CallEndedFragment::class.java)
  }
}
