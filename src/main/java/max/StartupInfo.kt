package max

import java.util.Date

/**
 * The times the app started, kept over restarts (the last [KEPT]) for error reports. Made when Koin
 * starts, that is when the app starts, and it records that start.
 */
class StartupInfo(private val settings: AppSettings) {
  init {
    val dates = settings.getString(KEY, null)?.split(",").orEmpty() + System.currentTimeMillis().toString()
    settings.putString(KEY, dates.takeLast(KEPT).joinToString(","))
  }

  fun startupDates(): String =
    settings.getString(KEY, null)?.split(",").orEmpty().joinToString(", ") { Date(it.toLong()).toString() }

  companion object {
    const val KEY = "com.cysadex.cp.unyc.StartupDates"
    const val KEPT = 10

    @JvmField
    val logger = Logger(StartupInfo::class.java)
  }
}
