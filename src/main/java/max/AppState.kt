package max

import android.app.Activity

/**
 * What the app's screens are doing: the last screen the user saw, and the screens alive now.
 * Observers hear when the first screen comes and when the last one goes.
 */
object AppState {
  fun interface Observer {
    fun onForegroundChanged(foreground: Boolean)
  }

  @JvmField
  var currentActivityName: String? = null

  private val activities = mutableSetOf<Activity>()
  private val observers = mutableListOf<Observer>()

  @JvmStatic
  fun register(observer: Observer) {
    observers.add(observer)
  }

  @JvmStatic
  fun unregister(observer: Observer) {
    observers.remove(observer)
  }

  val isForeground: Boolean get() = activities.isNotEmpty()

  fun activityCreated(activity: Activity) {
    if (activities.add(activity) && activities.size == 1) observers.toList().forEach { it.onForegroundChanged(true) }
  }

  fun activityDestroyed(activity: Activity) {
    if (activities.remove(activity) && activities.isEmpty()) observers.toList().forEach { it.onForegroundChanged(false) }
  }
}
