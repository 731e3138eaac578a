package max

/** The chat (instant messaging) settings. */
class ChatSettings(private val settings: AppSettings) {
  fun isChatEnabled(): Boolean = settings.getBoolean(CHAT_ENABLED, false)

  /** Whether the chat account is kept from the user's sight. */
  fun isChatAccountHidden(): Boolean = settings.getBoolean(CHAT_ACCOUNT_HIDDEN, false)

  companion object {
    const val CHAT_ENABLED = "com.cysadex.cp.unyc.ChatEnabled"
    const val CHAT_ACCOUNT_HIDDEN = "com.cysadex.cp.unyc.ChatAccountHidden"
  }
}
