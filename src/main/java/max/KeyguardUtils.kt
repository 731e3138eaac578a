package max

import android.app.Activity
import android.app.KeyguardManager

/** Runs an action that needs the device unlocked. */
object KeyguardUtils {
  /**
   * Runs [action] at once when the device is unlocked; otherwise asks the user to unlock and runs it
   * once they have, or [onLocked] when they don't.
   */
  fun runWhenUnlocked(keyguard: KeyguardManager, activity: Activity, onLocked: () -> Unit, action: () -> Unit) {
    if (!keyguard.isKeyguardLocked) {
      action()
      return
    }
    keyguard.requestDismissKeyguard(activity, object : KeyguardManager.KeyguardDismissCallback() {
      override fun onDismissSucceeded() = action()

      override fun onDismissCancelled() = onLocked()

      override fun onDismissError() = onLocked()
    })
  }
}
