package max

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Watches the screen for the app's screens while any is up: [screenCoveredFlow] is true while the
 * screen is covered (off, locked, or a system dialog over it), so the rotate buttons keep back;
 * a screen's wake lock, when one is held, is kept in [resourceHolder] until released.
 */
class ScreenController(private val context: Context) {
  /** Listens for one screen broadcast while started; a start and a stop per screen that is up. */
  inner class Watcher(private val action: String, private val covered: Boolean) {
    private var starts = 0
    private val receiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        screenCoveredFlow.value = covered
      }
    }

    fun start() {
      if (starts++ == 0) ContextCompat.registerReceiver(context, receiver, IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    fun stop() {
      if (starts > 0 && --starts == 0) context.unregisterReceiver(receiver)
    }
  }

  class ResourceHolder {
    @JvmField
    var handle: PowerManager.WakeLock? = null
  }

  @JvmField
  val screenCoveredFlow = MutableStateFlow(false)

  @JvmField
  val resourceHolder = ResourceHolder()

  @JvmField
  val screenOffWatcher = Watcher(Intent.ACTION_SCREEN_OFF, true)

  @JvmField
  val screenOnWatcher = Watcher(Intent.ACTION_SCREEN_ON, true)

  @JvmField
  val userPresentWatcher = Watcher(Intent.ACTION_USER_PRESENT, false)

  @JvmField
  val systemDialogsWatcher = Watcher(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, false)

  @JvmField
  val configurationWatcher = Watcher(Intent.ACTION_CONFIGURATION_CHANGED, false)

  /** Lets go of a wake lock held for a screen. */
  fun release(handle: PowerManager.WakeLock?) {
    if (handle != null && handle.isHeld) handle.release()
    if (resourceHolder.handle === handle) resourceHolder.handle = null
  }
}
