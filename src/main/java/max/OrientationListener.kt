package max

import android.content.Context
import android.view.OrientationEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Follows how the device is held and tells [callback] each time that changes, on [scope] (the
 * screen's own, so nothing is told once the screen is gone).
 */
class OrientationListener(context: Context, private val scope: CoroutineScope, private val callback: OrientationChangeCallback) :
  OrientationEventListener(context) {

  /** The ways a screen can be turned; BaseOrientationActivity relies on this order. */
  enum class Orientation { LANDSCAPE, REVERSE_LANDSCAPE, PORTRAIT }

  /** How the device was last held; null until the sensor first reports. */
  @JvmField
  var currentOrientation: Orientation? = null

  override fun onOrientationChanged(degrees: Int) {
    if (degrees == ORIENTATION_UNKNOWN) return
    val orientation = when (degrees) {
      in 60..120 -> Orientation.REVERSE_LANDSCAPE
      in 240..300 -> Orientation.LANDSCAPE
      in 0..30, in 330..359 -> Orientation.PORTRAIT
      // Between the sides the last one holds.
      else -> return
    }
    if (orientation != currentOrientation) {
      currentOrientation = orientation
      refresh(orientation)
    }
  }

  /** Tells the callback how the device is held (nothing while that is unknown). */
  fun refresh(orientation: Orientation?) {
    if (orientation != null) scope.launch { callback.onOrientationChanged(orientation) }
  }
}
