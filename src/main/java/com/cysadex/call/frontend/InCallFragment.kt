/*
 * Wraps an AlertDialog in a DialogFragment that lists the earpiece, speaker and Bluetooth audio
 * routes. Item taps go to a DialogClickListener bound to the hosting activity with index 0, and
 * Cancel uses DialogChoice.DISMISS_AUDIO_ROUTE.
 */
package com.cysadex.call.frontend

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R
import max.DialogChoice
import max.DialogClickListener
import max.Logger

/** The in-call audio route chooser of a CallScreen: earpiece, speaker or Bluetooth, in that order. */
class InCallFragment : DialogFragment() {
  /**
   * The array order sets the item index the listener gets: 0 is earpiece, 1 is speaker and 2 is
   * Bluetooth.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.audio_route_title)
      .setItems(arrayOf(getString(R.string.audio_route_earpiece), getString(R.string.audio_route_speaker), getString(R.string.audio_route_bluetooth)),
        DialogClickListener(requireActivity(), 0))
      .setNegativeButton(R.string.dialog_cancel, DialogChoice.DISMISS_AUDIO_ROUTE)
      .create()

  companion object {
    const val TAG = "audioRoutes"

    @JvmField
    val LOG = Logger(InCallFragment::class.java)
  }
}
