/*
 * Builds an alert showing the "message" argument, or the invalid-chat-address string when that
 * argument or all arguments are absent. DialogChoice.OK_INVALID_CHAT_ADDRESS is the OK button's
 * click listener.
 */
package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Says the chat address entered is not valid; OK closes it. */
class ChatAddressDialog : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(arguments?.getString("message") ?: getString(R.string.chat_address_invalid))
      .setPositiveButton(R.string.dialog_ok, DialogChoice.OK_INVALID_CHAT_ADDRESS)
      .create()

  companion object {
    @JvmField
    val LOG = Logger(ChatAddressDialog::class.java)
  }
}
