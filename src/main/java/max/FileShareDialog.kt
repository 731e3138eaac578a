package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** The kinds of file a chat can share: the picked one (0 photos and videos, 1 documents) goes to [listener]. */
class FileShareDialog : DialogFragment() {
  @JvmField
  var listener: ShareBar.OptionListener? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.ft_share_title)
      .setItems(arrayOf(getString(R.string.ft_share_photo_or_video), getString(R.string.ft_share_document))) { _, which ->
        listener?.onShareOptionSelected(which)
      }
      .create()
}
