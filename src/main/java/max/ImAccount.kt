package max

/** The user's chat (instant messaging) account: its address and password, kept in the settings. */
class ImAccount {
  private val settings get() = AppSettings.instance

  /** The bare address (user@domain) the account signs in with. */
  var address: String?
    get() = settings.getString(ADDRESS, null)
    set(value) = settings.putString(ADDRESS, value)

  fun getStoredPassword(): String? = settings.getString(PASSWORD, null)

  fun setStoredPassword(password: String?) = settings.putString(PASSWORD, password)

  /** Where the account's own avatar image was written. */
  fun setAvatarPath(path: String) = settings.putString("avatarPath", path, false)

  companion object {
    const val ADDRESS = "im_address"
    const val PASSWORD = "com.cysadex.cp.unyc.ImPassword"
  }
}
