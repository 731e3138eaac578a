package max

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** A receiver of the app's local broadcasts with the given actions; registering twice registers once. */
abstract class ActionReceiver(private vararg val actions: String) : BroadcastReceiver() {
  private var registered = false

  fun register(context: Context) {
    if (registered) return
    val filter = IntentFilter()
    actions.forEach { filter.addAction(it) }
    LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
    registered = true
  }

  fun unregister(context: Context) {
    if (!registered) return
    LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    registered = false
  }
}
