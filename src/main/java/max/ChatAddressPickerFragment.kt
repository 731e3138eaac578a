package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Picks a contact to link with a chat address; Cancel drops the pick. */
class ChatAddressPickerFragment : DialogFragment() {
  /** What the pick is for. */
  class Options {
    companion object
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.chat_address_pick_title)
      .setNegativeButton(R.string.dialog_cancel, DialogChoice.CANCEL_CHAT_ADDRESS_PICK)
      .create()

  companion object {
    @JvmField
    val LOG = Logger(ChatAddressPickerFragment::class.java)
  }
}
