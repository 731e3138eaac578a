package max

import android.content.Context
import android.content.Intent
import com.cysadex.callmanager.server.CallManagerServer
import com.cysadex.engine.AppService

/**
 * The app's client of the call manager: the user's changes go to the app's service, which puts them on the
 * provider's call manager server; the call manager screens load the settings back from there.
 */
class CallManagerClient(private val context: Context) {
  private val server = CallManagerServer()

  fun send(intent: Intent) {
    context.startService(Intent(intent).setClass(context, AppService::class.java))
  }

  /** Puts the change the service was sent ([ACTION_CHANGED], its extras by name) on the server. */
  @Suppress("DEPRECATION")
  fun update(intent: Intent) {
    val extras = intent.extras ?: return
    server.update(extras.keySet().associateWith { "${extras.get(it)}" })
  }

  /** The call manager settings, as the server holds them. */
  fun load(): Map<String, String> = server.settings

  companion object {
    const val ACTION_CHANGED = "com.cysadex.cp.unyc.USER_CHANGED_CALL_MANAGER"
    const val FORWARDING_NUMBER = "CallManagerForwardingNumber"
  }
}
