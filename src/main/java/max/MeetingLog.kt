package max

/** The log of the meetings. */
object MeetingLog {
  @JvmField
  val LOG = Logger(MeetingLog::class.java)
}
