package max

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/** Shows the app's short messages, on the main thread whichever thread asks. */
open class Toaster(private val context: Context) {
  fun show(@StringRes message: Int) = onMain { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }

  fun show(message: String) = onMain { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }

  private fun onMain(show: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
  }
}
