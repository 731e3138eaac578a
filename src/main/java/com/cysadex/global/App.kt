package com.cysadex.global

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import com.cysadex.engine.AppService
import max.NetworkAvailability
import max.NetworkMonitor
import max.Logger
import max.StartupLogBuffer
import max.StartupLogThread
import max.SipIntentService
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The app's Application: starts Koin with [appModule], which creates the classes the code looks up. */
class App : Application() {

  override fun onCreate() {
    super.onCreate()
    StartupLogBuffer.add("App created")
    startKoin {
      androidContext(this@App)
      modules(appModule)
    }
    StartupLogBuffer.add("Koin started")
    // Writes the startup log to the error report folder, where reports pick it up.
    StartupLogThread(this).start()
    // The network watch: each change goes to the app's service, which hands it to the SIP and IM handlers.
    networkMonitor = NetworkAvailability(getSystemService(ConnectivityManager::class.java)) {
      startService(Intent(this, AppService::class.java).setAction("android.net.conn.CONNECTIVITY_CHANGE"))
    }
  }

  private var networkMonitor: NetworkMonitor? = null

  override fun onTerminate() {
    networkMonitor?.shutdown()
    sipIntentService?.looper?.quitSafely()
    sipIntentService = null
    com.cysadex.im.IMShutdownHandler.shutdown()
    stopKoin()
    super.onTerminate()
  }

  companion object {
    @JvmField
    val LOG = Logger(App::class.java)
    /** The handler of the call and SIP intents; the last one made stores itself here. */
    @JvmField
    var sipIntentService: SipIntentService? = null
  }
}
