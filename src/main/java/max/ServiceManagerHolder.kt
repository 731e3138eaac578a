package max

import android.content.Context
import com.cysadex.pjsip.PJSUA
import org.koin.core.context.GlobalContext

/** Holds the app's call and meeting sessions. */
open class ServiceManagerHolder(val context: Context) {
  /** The meeting the user is in, or null. */
  var meeting: MeetingFragment? = null

  /** The SIP session of the calls, once one has been made; null before and after, and once its account is removed. */
  var sipManager: SipManager? = null
    get() = field?.takeUnless { it.isDestroyed }

  /** The IM engine, made on first use and kept until [clearImProcessor]. */
  var imProcessor: IMProcessor? = null
    get() = field ?: IMProcessor(context).also { field = it }

  fun clearImProcessor() {
    imProcessor?.let { if (com.cysadex.im.IMShutdownHandler.activeProcessor === it) com.cysadex.im.IMShutdownHandler.activeProcessor = null }
    imProcessor = null
  }

  /**
   * Makes a SIP session over the SIP stack, with the call registrar of the app, and keeps it; from then on the
   * phone's own calls are heard, and one taken holds the session's calls.
   */
  fun createSipManager(): SipManager =
    SipManager(context, PJSUA.getInstance(), GlobalContext.get().get()).also {
      sipManager = it
      GlobalContext.get().get<CallStateMonitor>().start()
    }
}
