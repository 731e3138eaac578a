package max

/** The media-quality statistics logs, one file for each kind of media, each with its backup. */
object MediaStats {
  enum class MediaKind(private val file: String) {
    Audio("audiostats.csv"),
    Video("videostats.csv");

    fun fileName(): String = file

    fun backupFileName(): String = LogBackup.fileName(file)
  }
}
