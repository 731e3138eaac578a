package max

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R

/**
 * A screen that presents an activity's content under a toolbar whose back button leaves it; the
 * message its intent carries is shown in a dialog whose OK closes the screen.
 */
open class ActivityPresenter : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_presenter)
    findViewById<View>(R.id.activity_presenter_back).setOnClickListener(ViewClickDispatcher(this, 5))
    intent.getStringExtra("message")?.let {
      AlertDialog.Builder(this)
        .setMessage(it)
        .setCancelable(false)
        .setPositiveButton(R.string.dialog_ok, DialogClickHandler(this, 4))
        .show()
    }
  }

  companion object {
    @JvmStatic
    fun handleDialogClick(presenter: ActivityPresenter) {
      presenter.finish()
    }
  }
}
