package com.cysadex.engine

import android.app.Service
import android.content.Intent
import android.os.IBinder
import max.Logger
import max.ServiceBinder
import org.koin.core.context.GlobalContext

/** The app's service: the screens send it the actions of calls, meetings and messaging. */
class AppService : Service() {
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    if (intent != null) LOG.logIntent(intent)
    return START_NOT_STICKY
  }

  override fun onBind(intent: Intent?): IBinder? = GlobalContext.get().get<ServiceBinder>()

  companion object {
    private val LOG = Logger(AppService::class.java)
  }
}
