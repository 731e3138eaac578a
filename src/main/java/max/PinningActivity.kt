package max

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cysadex.cp.unyc.R

/**
 * Says that the server's certificate did not match the keys the app pins; OK goes on to the main
 * screen (getNavigator().next()).
 */
class PinningActivity : AppCompatActivity() {
  /** Moves on from this screen. */
  class PinningNavigator(private val activity: Activity) {
    fun next() {
      Navigator.open(activity, Destination.DEFAULT, 0)
      activity.finish()
    }
  }

  @JvmField
  var pinningDialogShowing = false

  fun getNavigator() = PinningNavigator(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    pinningDialogShowing = true
    AlertDialog.Builder(this)
      .setTitle(R.string.pinning_failure_title)
      .setMessage(R.string.pinning_failure_message)
      .setCancelable(false)
      .setPositiveButton(R.string.dialog_ok, DialogClickListener(this, 2))
      .show()
  }

  companion object {
    @JvmField
    val LOG = Logger(PinningActivity::class.java)
  }
}
