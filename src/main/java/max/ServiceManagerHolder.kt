package max

import android.content.Context
import com.cysadex.pjsip.PJSUA
import org.koin.core.context.GlobalContext

/** Holds the app's call and meeting sessions. */
open class ServiceManagerHolder(val context: Context) {
  /** The meeting the user is in, or null. */
  var meeting: MeetingFragment? = null

  /** The SIP session of the calls, once one has been made; null before and after. */
  var sipManager: SipManager? = null

  /** Makes a SIP session over the SIP stack, with the call registrar of the app, and keeps it. */
  /** The IM engine, made on first use and kept until [clearImProcessor]. */
  var imProcessor: IMProcessor? = null
    get() = field ?: IMProcessor(context).also { field = it }

  fun clearImProcessor() {
    imProcessor?.let { if (com.cysadex.im.IMShutdownHandler.activeProcessor === it) com.cysadex.im.IMShutdownHandler.activeProcessor = null }
    imProcessor = null
  }

  fun createSipManager(): SipManager =
    SipManager(context, PJSUA.getInstance(), GlobalContext.get().get()).also { sipManager = it }
}
