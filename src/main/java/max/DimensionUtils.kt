package max

import android.content.res.Resources
import android.util.TypedValue

/** Converts sizes to pixels on this device. */
object DimensionUtils {
  /** [value] in [unit] (a TypedValue unit: 1 is dp) as whole pixels. */
  fun toPixels(value: Int, unit: Int): Int =
    TypedValue.applyDimension(unit, value.toFloat(), Resources.getSystem().displayMetrics).toInt()
}
