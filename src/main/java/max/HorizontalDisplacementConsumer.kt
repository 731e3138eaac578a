package max

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * On a list row: a tap opens the row's context menu where the finger touched it. The touch point is
 * kept from the last touch; the touch itself goes on to the row.
 */
class HorizontalDisplacementConsumer : View.OnTouchListener, View.OnClickListener {
  private var x = Float.NaN
  private var y = Float.NaN

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouch(view: View, event: MotionEvent): Boolean {
    x = event.x
    y = event.y
    return false
  }

  override fun onClick(view: View) {
    if (x.isNaN()) view.showContextMenu() else view.showContextMenu(x, y)
  }
}
