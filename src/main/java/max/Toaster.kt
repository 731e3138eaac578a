package max

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Shows the app's short messages. */
open class Toaster(private val context: Context) {
  fun show(@StringRes message: Int) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
  }

  fun show(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
  }
}
