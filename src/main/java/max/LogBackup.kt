package max

/** Names the backup of a log file: the file a log is moved to when a new one is begun. */
object LogBackup {
  fun fileName(logFileName: String): String = "backup$logFileName"
}
