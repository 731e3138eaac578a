package max

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cysadex.cp.unyc.R

/** Where the user enters a code sent to them; a wrong one is reported in a dialog. */
class CodeEntryActivity : AppCompatActivity() {
  fun showInvalidCode(): AlertDialog =
    AlertDialog.Builder(this)
      .setMessage(R.string.code_invalid)
      .setPositiveButton(R.string.dialog_ok, DialogChoice.DISMISS_INVALID_CODE)
      .show()

  companion object {
    @JvmField
    val LOG = Logger(CodeEntryActivity::class.java)
  }
}
