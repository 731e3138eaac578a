package max

import android.content.Context
import android.content.Intent
import com.cysadex.engine.AppService

/** Sends the user's call manager changes to the app's service. */
class CallManagerClient(private val context: Context) {
  fun send(intent: Intent) {
    context.startService(Intent(intent).setClass(context, AppService::class.java))
  }
}
