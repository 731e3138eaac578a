package max

/** How often Android refused to start the app's foreground service, kept in the app's settings. */
class SettingsStore(private val settings: AppSettings) {
  fun getInt(key: String, default: Int): Int = settings.getInt(key, default)

  /** Starts the count again. */
  fun reset() = settings.putInt(ATTEMPTS, 0)

  companion object {
    const val ATTEMPTS = "forbidden_foreground_service_startup_attempts"
  }
}
