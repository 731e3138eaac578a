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
  private val preferences: SharedPreferences = of(context)

  fun getPreferences(): SharedPreferences = preferences

  fun contains(key: String): Boolean = preferences.contains(key)

  fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

  fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

  fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

  fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

  fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

  fun getString(key: String, default: String?): String? = preferences.getString(key, default)

  fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

  /** The ringtone chosen for meeting invitations, or null for the default one. */
  fun getMeetingsRingtone(): android.net.Uri? = getString(MEETINGS_RINGTONE_KEY, null)?.let(android.net.Uri::parse)

  /** The client id of the OpenID sign-in, once the service provider has given one. */
  fun getClientId(): String? = getString(CLIENT_ID_KEY, null)

  /** How the user logs in (1: with the OpenID provider). */
  fun setLoginType(type: Int) = putInt(LOGIN_TYPE_KEY, type)

  private val appContext: Context = context

  fun getContext(): Context = appContext

  /** A string setting; with [orDefaultWhenEmpty], an empty one also gives [default]. */
  fun getString(key: String, default: String, orDefaultWhenEmpty: Boolean): String {
    val value = preferences.getString(key, null)
    return if (value == null || (orDefaultWhenEmpty && value.isEmpty())) default else value
  }

  /** Appends the name of a shared preferences file (as listed in shared_prefs) and each of its settings. */
  fun appendPreferences(out: StringBuilder, fileName: String) {
    out.append(fileName).append('\n')
    val values = appContext.getSharedPreferences(fileName.removeSuffix(".xml"), Context.MODE_PRIVATE).all
    for ((key, value) in values.toSortedMap()) {
      out.append("    ").append(key).append(" = ").append(value).append('\n')
    }
  }

  /** The identity provider of single sign-on, which is the login type (0: none, 1: the OpenID provider). */
  fun getSsoIdp(): Int = getInt(LOGIN_TYPE_KEY, 0)

  /** Single sign-on is configured once the provider has given a client id. */
  fun isSsoConfigured(): Boolean = getClientId() != null

  private val accountPreferences: SharedPreferences =
    context.getSharedPreferences(context.packageName + "_account", Context.MODE_PRIVATE)

  /** A string kept for the device ([device] true) or for the signed-in account (false). */
  fun getString(key: String, device: Boolean): String? = (if (device) preferences else accountPreferences).getString(key, null)

  fun putString(key: String, value: String?, device: Boolean) =
    (if (device) preferences else accountPreferences).edit().putString(key, value).apply()

  fun remove(key: String, device: Boolean) = (if (device) preferences else accountPreferences).edit().remove(key).apply()

  companion object {
    const val CLIENT_ID_KEY = "com.cysadex.cp.unyc.OpenIdClientId"
    const val LOGIN_TYPE_KEY = "com.cysadex.cp.unyc.LoginType"
    const val MEETINGS_RINGTONE_KEY = "meetings ringtone"

    @JvmStatic
    val instance: AppSettings
      get() = GlobalContext.get().get()

    /** The app's default shared preferences, where the settings are kept. */
    @JvmStatic
    fun of(context: Context): SharedPreferences =
      context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean): Boolean = instance.getBoolean(key, default)

    fun getInt(key: String, default: Int): Int = instance.getInt(key, default)

    fun putBoolean(key: String, value: Boolean) = instance.putBoolean(key, value)

    fun putInt(key: String, value: Int) = instance.putInt(key, value)
  }
}
