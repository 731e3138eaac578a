package max

import java.io.File
import java.io.FileWriter
import java.io.IOException
import org.koin.core.context.GlobalContext

/** The app's trace log: lines are kept in memory and added to the trace file when flushed. */
class VxTrace(private val file: File) {
  private val pending = StringBuilder()

  @Synchronized
  fun trace(line: String) {
    pending.append(line).append('\n')
  }

  @Synchronized
  fun flush() {
    if (pending.isEmpty()) return
    try {
      FileWriter(file, true).use { it.write(pending.toString()) }
      pending.setLength(0)
    } catch (e: IOException) {
      logger.logException("Failed to write the trace file", e)
    }
  }

  companion object {
    private val logger = Logger(VxTrace::class.java)

    /** The instance Koin holds. */
    @JvmStatic
    val instance: VxTrace
      get() = GlobalContext.get().get()
  }
}
