package max

import android.app.Activity
import android.app.NotificationManager
import android.content.Context

/** Removes the notifications that ask the user to log in. */
class NotificationCanceller {
  fun cancelLoginNotifications(activity: Activity) {
    (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(LOGIN_NOTIFICATION_ID)
  }

  companion object {
    /** The id the login notifications are posted under. */
    const val LOGIN_NOTIFICATION_ID = 100
  }
}
