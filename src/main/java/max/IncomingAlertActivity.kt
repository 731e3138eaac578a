package max

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.LayoutRes

/**
 * The base of the full-screen alerts (meeting invitations): it shows [getLayout] over the lock screen
 * and keeps the screen on while the alert is visible.
 */
abstract class IncomingAlertActivity : BaseActivity() {
  @LayoutRes
  abstract fun getLayout(): Int

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setShowWhenLocked(true)
      setTurnScreenOn(true)
    } else {
      @Suppress("DEPRECATION")
      window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }
    setContentView(getLayout())
  }

  fun onInvitationVisible() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  /** Lets the screen turn off again when [releaseScreen]. */
  fun onInvitationHidden(releaseScreen: Boolean) {
    if (releaseScreen) window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }
}
