package max

import android.content.Context
import android.view.accessibility.AccessibilityManager

/** Tells whether a screen reader (an accessibility service that explores by touch) is on. */
class ScreenReader(private val context: Context) {
  fun isEnabled(): Boolean {
    val manager = context.getSystemService(AccessibilityManager::class.java)
    return manager.isEnabled && manager.isTouchExplorationEnabled
  }
}
