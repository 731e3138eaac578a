package max

/** Recent events of one kind, kept for error reports: the last [CAPACITY] lines of each. */
enum class EventBucket {
  MOS_SCORES,
  FAILED_CALLS,
  FAILED_IMS,
  SENT_IMS,
  NETWORKS;

  private val lines = ArrayDeque<String>()

  @Synchronized
  fun add(line: String) {
    lines.addLast(line)
    if (lines.size > CAPACITY) lines.removeFirst()
  }

  @Synchronized
  fun isEmpty(): Boolean = lines.isEmpty()

  /** The lines, each ended by a newline. */
  @Synchronized
  fun contents(): String = lines.joinToString("") { "$it\n" }

  companion object {
    const val CAPACITY = 20
  }
}
