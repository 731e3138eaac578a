package max

/** The chat (instant messaging) settings. */
class ChatSettings(private val settings: AppSettings) {
  fun isChatEnabled(): Boolean = settings.getBoolean(CHAT_ENABLED, false)

  /** Whether the chat account is kept from the user's sight. */
  fun isChatAccountHidden(): Boolean = settings.getBoolean(CHAT_ACCOUNT_HIDDEN, false)

  /** IM signs in when chat is on, and (unless [includeHidden]) when its account is not hidden. */
  fun shouldSignIn(includeHidden: Boolean): Boolean = isChatEnabled() && (includeHidden || !isChatAccountHidden())

  /** The XMPP server: its host and port (the account's domain when no host is set). */
  fun getServerHost(): String? = settings.getString(SERVER_HOST, null)

  fun getServerPort(): Int = settings.getInt(SERVER_PORT, 5222)

  companion object {
    const val SERVER_HOST = "com.cysadex.cp.unyc.ImServerHost"
    const val SERVER_PORT = "com.cysadex.cp.unyc.ImServerPort"
    const val CHAT_ENABLED = "com.cysadex.cp.unyc.ChatEnabled"
    const val CHAT_ACCOUNT_HIDDEN = "com.cysadex.cp.unyc.ChatAccountHidden"
  }
}
