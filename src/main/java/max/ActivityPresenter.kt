package max

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cysadex.cp.unyc.R

/** A screen that presents its intent's message in a dialog; the dialog's OK closes the screen. */
open class ActivityPresenter : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AlertDialog.Builder(this)
      .setMessage(intent.getStringExtra("message"))
      .setCancelable(false)
      .setPositiveButton(R.string.dialog_ok, DialogClickHandler(this, 4))
      .show()
  }

  companion object {
    @JvmStatic
    fun handleDialogClick(presenter: ActivityPresenter) {
      presenter.finish()
    }
  }
}
