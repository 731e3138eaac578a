package max

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import java.util.TimeZone

/** Lets the user pick a time zone from the device's list. */
object TimeZonePicker {
  fun interface Listener {
    fun onTimeZoneSelected(timeZone: TimeZone?)
  }

  fun show(activity: Activity, listener: Listener) {
    val ids = TimeZone.getAvailableIDs().sortedArray()
    AlertDialog.Builder(activity)
      .setItems(ids) { _, which -> listener.onTimeZoneSelected(TimeZone.getTimeZone(ids[which])) }
      .show()
  }
}
