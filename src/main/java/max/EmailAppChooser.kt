/*
 * Builds an alert dialog whose rows come from AppChooserAdapter over apps; the tapped row's
 * position indexes apps directly and passes that entry to open.
 */
package max

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.util.Log
import androidx.appcompat.app.AlertDialog

/** Lists the email apps under [title]; the app picked is opened (at its inbox), and the outcome reported through [composer]'s analytics. */
class EmailAppChooser(
  private val apps: List<ResolveInfo>,
  private val composer: EmailComposer,
  private val context: Context,
  private val title: String,
) {
  fun create(): Dialog? =
    AlertDialog.Builder(context)
      .setTitle(title)
      .setAdapter(AppChooserAdapter(context, apps)) { _, which -> open(apps[which]) }
      .create()

  private fun open(app: ResolveInfo) {
    val packageName = app.activityInfo.packageName
    LOG.log("Open email app $packageName", Log.INFO)
    // The package limits the main email intent to the picked app; FLAG_ACTIVITY_NEW_TASK is needed
    // when context is not an Activity.
    context.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_EMAIL).setPackage(packageName)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    // Reached only when startActivity did not throw.
    composer.analyticsTracker.track("User - Onboard - Open email app", mapOf("Result" to "Success"))
  }

  companion object {
    private val LOG = Logger(EmailAppChooser::class.java)
  }
}
