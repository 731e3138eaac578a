package max

import android.content.Context
import android.content.res.Configuration

/** The app's screen orientation settings. */
class OrientationSettings(private val context: Context) {
  /** The orientation the app's screens are in. */
  fun getOrientation(): String = when (context.resources.configuration.orientation) {
    Configuration.ORIENTATION_LANDSCAPE -> "Landscape"
    Configuration.ORIENTATION_PORTRAIT -> "Portrait"
    else -> "Undefined"
  }
}
