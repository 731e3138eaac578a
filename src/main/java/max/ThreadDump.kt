/*
 * For each live thread, prints a line with its quoted name and state, then its frames as indented
 * at-lines, then a blank line.
 */
package max

import java.io.Writer

/** Writes the stack of every live thread. */
object ThreadDump {
  @JvmField
  val logger = Logger(ThreadDump::class.java)

  fun write(writer: Writer) {
    for ((thread, stack) in Thread.getAllStackTraces()) {
      writer.write("\"${thread.name}\" ${thread.state}\n")
      for (frame in stack) {
        writer.write("    at $frame\n")
      }
      writer.write("\n")
    }
  }
}
