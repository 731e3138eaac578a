package max

import android.content.Context
import android.content.SharedPreferences
import org.koin.core.context.GlobalContext

/** The name the terms screen looks the settings up by. */
typealias PreferenceStore = AppSettings

/** The name the sign-up screen reads the settings by. */
typealias AppPreferences = AppSettings

/** The name the meeting screens read and write the settings by. */
typealias SharedPrefs = AppSettings

/**
 * The app's settings, kept in its default shared preferences. The instance Koin holds is also
 * reachable as [AppSettings.instance], for code that has no Koin lookup.
 */
open class AppSettings(context: Context) {
  private val preferences: SharedPreferences =
    context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

  fun getPreferences(): SharedPreferences = preferences

  fun contains(key: String): Boolean = preferences.contains(key)

  fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

  fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

  fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

  fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

  fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

  fun getString(key: String, default: String?): String? = preferences.getString(key, default)

  fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

  companion object {
    @JvmStatic
    val instance: AppSettings
      get() = GlobalContext.get().get()

    fun getBoolean(key: String, default: Boolean): Boolean = instance.getBoolean(key, default)

    fun getInt(key: String, default: Int): Int = instance.getInt(key, default)

    fun putBoolean(key: String, value: Boolean) = instance.putBoolean(key, value)

    fun putInt(key: String, value: Int) = instance.putInt(key, value)
  }
}
