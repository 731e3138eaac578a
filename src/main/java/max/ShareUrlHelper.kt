package max

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Keyboard handling for the screens that share a meeting's link. */
object ShareUrlHelper {
  /** Puts the keyboard away for the link tab, which has nothing to type in. */
  fun showKeyboard(view: View) {
    view.requestFocus()
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
  }

  fun hideKeyboard(view: View) {
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
  }

  fun share(activity: Activity) {
    val focused = activity.currentFocus ?: activity.window.decorView
    val keyboard = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    keyboard.hideSoftInputFromWindow(focused.windowToken, 0)
  }
}
