package max

import max.OrientationListener.Orientation

/**
 * What [activity] does when the device is turned: while the device is held other than the way the
 * app shows, the rotate button on that side offers to turn the app; otherwise both are hidden.
 */
class OrientationChangeCallback(private val activity: BaseOrientationActivity) {
  fun onOrientationChanged(orientation: Orientation) {
    val appOrientation = activity.appOrientation
    if (appOrientation == null || activity.dialogShown || isPortrait(orientation) == isPortrait(appOrientation)) {
      activity.hideRotateButtons()
      return
    }
    val button = if (orientation == Orientation.REVERSE_LANDSCAPE) activity.rightRotateButton else activity.leftRotateButton
    if (button != null) activity.showRotateButton(button)
  }

  private fun isPortrait(orientation: Orientation) = orientation == Orientation.PORTRAIT
}
