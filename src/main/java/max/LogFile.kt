package max

/** The report of the latest poll of the server, kept for error reports; null until a poll has run. */
object LogFile {
  @Volatile
  @JvmStatic
  var latest: String? = null
}
