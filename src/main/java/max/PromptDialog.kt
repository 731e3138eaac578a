/*
 * The style is set in onCreate, before onCreateDialog builds the dialog, so the dialog gets it;
 * Close's listener is DialogChoice.CLOSE_EMPTY.
 */
package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** A prompt with its message argument and no title (STYLE); Close closes it. */
class PromptDialog : DialogFragment() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A theme of 0 keeps the default theme for that style.
    setStyle(STYLE, 0)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(arguments?.getString("message"))
      .setPositiveButton(R.string.dialog_close, DialogChoice.CLOSE_EMPTY)
      .create()

  companion object {
    const val STYLE = STYLE_NO_TITLE
  }
}
