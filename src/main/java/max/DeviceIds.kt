package max

import android.content.Context
import android.provider.Settings

/** The device's ids. */
class DeviceIds(private val context: Context) {
  /** The device's Android id, or empty when it has none. */
  val deviceId: String
    get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
}
