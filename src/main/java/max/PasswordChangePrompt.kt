package max

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R

/** Tells the user the password must be changed; Change opens the settings at the password change. */
class PasswordChangePrompt(@JvmField val context: Context) {
  fun show(): AlertDialog =
    AlertDialog.Builder(context)
      .setTitle(R.string.password_change_title)
      .setMessage(R.string.password_change_message)
      .setPositiveButton(R.string.password_change, DialogClickListener(this, 8))
      .setNegativeButton(R.string.dialog_later, null)
      .show()

  companion object {
    @JvmField
    val LOG = Logger(PasswordChangePrompt::class.java)
  }
}
