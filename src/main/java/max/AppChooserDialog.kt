package max

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import androidx.appcompat.app.AlertDialog

/**
 * Lists [apps], the apps that can take [intent]; the app picked gets it (createDialog, which
 * gives a further dialog to show, if any).
 */
open class AppChooserDialog(
  private val context: Context,
  private val title: String,
  @JvmField val apps: List<ResolveInfo>,
  private val intent: Intent,
) {
  fun show(): AlertDialog =
    AlertDialog.Builder(context)
      .setTitle(title)
      .setItems(apps.map { it.loadLabel(context.packageManager) }.toTypedArray(), DialogClickHandler(this, 5))
      .show()

  open fun createDialog(app: ResolveInfo): Dialog? {
    context.startActivity(Intent(intent).setClassName(app.activityInfo.packageName, app.activityInfo.name))
    return null
  }

  companion object {
    @JvmField
    val LOG = Logger(AppChooserDialog::class.java)
  }
}
