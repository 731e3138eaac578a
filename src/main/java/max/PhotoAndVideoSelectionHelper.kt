package max

import android.content.Intent
import androidx.fragment.app.Fragment

/** Opens the system picker for the files the user shares from [host]; [errorReporter] tells when none can open. */
class PhotoAndVideoSelectionHelper(@JvmField val host: Fragment, @JvmField val errorReporter: Toaster) {
  fun createPickerIntent(mimeTypes: Array<String>): Intent = Intent(Intent.ACTION_GET_CONTENT)
    .addCategory(Intent.CATEGORY_OPENABLE)
    .setType("*/*")
    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
}
