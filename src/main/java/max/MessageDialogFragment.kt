package max

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** A message (or else its "message" argument) with its title; OK goes to [clickListener]. */
class MessageDialogFragment : DialogFragment() {
  var clickListener: DialogInterface.OnClickListener? = null
  var title: String? = null
  var message: String? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(title)
      .setMessage(message ?: arguments?.getString("message"))
      .setPositiveButton(R.string.dialog_ok, clickListener)
      .create()

  companion object
}
