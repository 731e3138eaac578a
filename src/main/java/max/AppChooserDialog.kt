package max

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import org.koin.core.context.GlobalContext

/** What an app chooser offers: an intent, the apps that take it and the addresses it goes to. */
sealed class ChooserContent {
  class IntentTargets(val intent: Intent, val apps: List<ResolveInfo>, val addresses: List<String>) : ChooserContent()
}

/**
 * Lists [content]'s apps (with [AppChooserAdapter]) under [title]; the app picked gets the intent,
 * and the pick is reported to analytics as [analyticsEvent], from [addressType].
 */
open class AppChooserDialog(
  private val context: Context,
  private val title: String,
  private val content: ChooserContent,
  private val analyticsEvent: String,
  private val addressType: ContactAddressType?,
) {
  @JvmField
  val apps: List<ResolveInfo> = when (content) {
    is ChooserContent.IntentTargets -> content.apps
  }

  fun show(): AlertDialog =
    AlertDialog.Builder(context)
      .setTitle(title)
      .setAdapter(AppChooserAdapter(context, apps), DialogClickHandler(this, 5))
      .setNegativeButton(R.string.global_Cancel, null)
      .show()

  /** Sends the intent to [app]'s package; nothing more is asked, so there is no further dialog (null). */
  open fun createDialog(app: ResolveInfo): Dialog? {
    val targets = content as ChooserContent.IntentTargets
    context.startActivity(Intent(targets.intent).setPackage(app.activityInfo.packageName).setClassName(app.activityInfo.packageName, app.activityInfo.name))
    val properties = AnalyticsProperties().apply { if (addressType != null) put("From", addressType.analyticsName) }
    GlobalContext.get().get<Analytics>().logEvent(analyticsEvent, properties)
    return null
  }

  companion object {
    @JvmField
    val LOG = Logger(AppChooserDialog::class.java)

    /** Shows [message] under [title], with an OK button. */
    fun showMessage(context: Context, title: String, message: String) {
      AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
  }
}
