package max

/** Whether the user must log in again whatever the state of the call registration. */
object LoginPolicy {
  const val FORCE_LOGIN_KEY = "com.cysadex.cp.unyc.ForceLogin"

  @JvmStatic
  fun isLoginForced(): Boolean = AppSettings.getBoolean(FORCE_LOGIN_KEY, false)
}
