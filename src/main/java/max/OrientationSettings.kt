package max

import android.content.Context
import android.content.res.Configuration
import max.OrientationListener.Orientation

/** The app's screen orientation settings. */
class OrientationSettings(private val context: Context) {
  private val preferences = AppSettings.of(context)

  /** The orientation the app's screens are in. */
  fun getOrientation(): String = when (context.resources.configuration.orientation) {
    Configuration.ORIENTATION_LANDSCAPE -> "Landscape"
    Configuration.ORIENTATION_PORTRAIT -> "Portrait"
    else -> "Undefined"
  }

  fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

  fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

  /** The orientation the app is turned to (by its rotate buttons); portrait until turned. */
  fun getFallbackOrientation(): Orientation = orientation(CURRENT_ORIENTATION) ?: Orientation.PORTRAIT

  fun setFallbackOrientation(orientation: Orientation) = preferences.edit().putString(CURRENT_ORIENTATION, orientation.name).apply()

  /** The default orientation the user saved in the settings, if any. */
  fun getSavedOrientation(): Orientation? = orientation(DEFAULT_ORIENTATION)

  private fun orientation(key: String) = preferences.getString(key, null)?.let { name -> Orientation.entries.firstOrNull { it.name == name } }

  companion object {
    const val DEFAULT_ORIENTATION = "DefaultOrientation"
    const val CURRENT_ORIENTATION = "CurrentOrientation"
  }
}
