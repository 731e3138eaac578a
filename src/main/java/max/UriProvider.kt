package max

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Gives content URIs for the app's files through its FileProvider (see the manifest and
 * res/xml/report_paths.xml), so that another app (the mail app) can read them.
 */
class UriProvider(private val context: Context) {
  fun getUriForFile(file: File): Uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}
