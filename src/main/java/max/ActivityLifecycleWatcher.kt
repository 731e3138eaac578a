package max

import android.app.Activity

/** Tells [AppState] while a screen is alive. */
class ActivityLifecycleWatcher(private val activity: Activity) {
  fun start() = AppState.activityCreated(activity)

  fun stop() = AppState.activityDestroyed(activity)
}
