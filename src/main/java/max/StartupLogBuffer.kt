package max

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** What the app logs while it starts, kept in memory (the last [CAPACITY] lines) until dumped to a file. */
object StartupLogBuffer {
  const val CAPACITY = 500

  private val lines = ArrayDeque<String>()
  private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT)

  @JvmStatic
  @Synchronized
  fun add(message: String) {
    lines.addLast(format.format(Date()) + " " + message)
    if (lines.size > CAPACITY) lines.removeFirst()
  }

  /** Writes the lines to [file], replacing what it held. */
  @JvmStatic
  @Throws(IOException::class)
  fun dumpTo(file: File) {
    val text = synchronized(this) { lines.joinToString("") { "$it\n" } }
    file.writeText(text)
  }
}
