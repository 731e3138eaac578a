package max

import androidx.viewbinding.ViewBinding
import com.cysadex.cp.unyc.R
import max.OrientationListener.Orientation

/**
 * Sets one rotate button of [activity] up for turning the app to [orientation]: its text names
 * that orientation, pressing it turns the app that way (remembered in the settings), and
 * its dismiss button hides the buttons. [kind] is the rotate buttons' kind, 6.
 */
class RotateButtonUpdater(
  private val activity: BaseOrientationActivity,
  private val button: ViewBinding,
  private val orientation: Orientation,
  private val kind: Int,
) : Runnable {
  override fun run() {
    val views = activity.createViewHolder(button)
    views.mainText.setText(if (orientation == Orientation.PORTRAIT) R.string.rotate_to_portrait else R.string.rotate_to_landscape)
    views.subText.setText(R.string.rotate_button_subtext)
    views.rotateButton.setOnClickListener {
      BaseOrientationActivity.log.log("Rotate button pressed: $orientation (kind $kind)", 4)
      activity.settings.setFallbackOrientation(orientation)
      activity.settings.putBoolean("OrientationSwitched", true)
      activity.hideRotateButtons()
      activity.applyDefaultOrientation()
      activity.applyOrientation()
    }
    views.dismissButton.setOnClickListener { activity.hideRotateButtons() }
  }
}
