package max

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat

/** Posts and removes the meeting notifications; a tap on one opens the intent it was posted with. */
object MeetingNotifications {
  private const val DEFAULT_CHANNEL = "meetings"

  /** Posts notification [id]; [ongoing] keeps it from being swiped away; an empty [channelId] is the meetings channel. */
  fun show(context: Context, id: Int, title: String, body: String, intent: Intent, ongoing: Boolean, channelId: String) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val channel = channelId.ifEmpty { DEFAULT_CHANNEL }
    if (manager.getNotificationChannel(channel) == null) {
      manager.createNotificationChannel(NotificationChannel(channel, title, NotificationManager.IMPORTANCE_HIGH))
    }
    val tap = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    val notification = NotificationCompat.Builder(context, channel)
      .setSmallIcon(android.R.drawable.sym_action_call)
      .setContentTitle(title)
      .setContentText(body)
      .setContentIntent(tap)
      .setOngoing(ongoing)
      .setCategory(NotificationCompat.CATEGORY_CALL)
      .build()
    manager.notify(id, notification)
  }

  fun cancel(context: Context, id: Int) {
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
  }
}
