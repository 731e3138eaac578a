package max

import android.content.Context
import java.io.IOException

/** The URLs of the branded documents shipped in the app's assets, by name ("terms" is terms.html). */
class AssetUrls(private val context: Context) {
  fun getAssetUrl(name: String): String? = try {
    context.assets.open("$name.html").close()
    "file:///android_asset/$name.html"
  } catch (e: IOException) {
    null
  }
}
