package com.cysadex.engine

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.ResultReceiver
import com.cysadex.global.App
import com.cysadex.network.MessageServer
import com.cysadex.vm.frontend.DeliveryReportActivity
import com.cysadex.login.SignInService
import com.cysadex.login.frontend.PasswordResetActivity
import max.Logger
import max.MeetingProcessor
import max.IMIntentService
import max.SipIntentService
import org.koin.android.ext.android.get
import max.ServiceBinder
import org.koin.core.context.GlobalContext

/** The app's service: the screens send it the actions of calls, meetings and messaging. */
class AppService : Service() {
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    if (intent != null) LOG.logIntent(intent)
    if (intent != null && isSipAction(intent.action)) (App.sipIntentService ?: SipIntentService(get())).dispatchIntent(intent)
    if (intent != null && isImAction(intent.action)) get<IMIntentService>().sendIntent(intent)
    // A message's delivery report goes to the provider's message server, for the message id and its kind.
    if (intent?.action == DeliveryReportActivity.ACTION_SEND_DELIVERY_REPORT) get<MessageServer>().sendDeliveryReport(intent.getStringExtra("message_id"), intent.getIntExtra("type", 0))
    if (intent != null && intent.action == max.CallManagerClient.ACTION_CHANGED) get<max.CallManagerClient>().update(intent)
    if (intent != null && intent.action?.startsWith("com.cysadex.cp.unyc.meeting.") == true) get<MeetingProcessor>().handleIntent(intent)
    if (intent?.action == PasswordResetActivity.ACTION_REQUEST_PASSWORD_RESET) requestPasswordReset(intent)
    return START_NOT_STICKY
  }

  /** Asks the sign-in service to reset the account's password, and answers the screen's receiver: 1 accepted, 0 refused. */
  private fun requestPasswordReset(intent: Intent) {
    val accepted = get<SignInService>().requestPasswordReset(intent.getStringExtra("account").orEmpty())
    @Suppress("DEPRECATION")
    intent.getParcelableExtra<ResultReceiver>("result")?.send(if (accepted) 1 else 0, null)
  }

  override fun onBind(intent: Intent?): IBinder? = GlobalContext.get().get<ServiceBinder>()

  companion object {
    private val LOG = Logger(AppService::class.java)

    /** The call and SIP actions, which SipIntentService handles. */
    fun isSipAction(action: String?) = action != null && (action.startsWith("com.cysadex.cp.unyc.call.") ||
      action.startsWith("com.cysadex.cp.unyc.pjsip.") || action in listOf("com.cysadex.cp.unyc.AccRemoved",
      "android.net.conn.CONNECTIVITY_CHANGE", "android.intent.action.USER_PRESENT", Intent.ACTION_MEDIA_BUTTON))

    /** The IM actions, which IMIntentService handles; connectivity and the user's return go to both. */
    fun isImAction(action: String?) = action != null && (action.startsWith("com.cysadex.cp.unyc.im.") ||
      action == "android.net.conn.CONNECTIVITY_CHANGE" || action == "android.intent.action.USER_PRESENT")
  }
}
