package max

/** The file share choices of a chat. */
object ShareBar {
  /** Hears which kind of file the user chose to share. */
  fun interface OptionListener {
    fun onShareOptionSelected(option: Int)
  }
}
