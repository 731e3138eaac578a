package max

/** The time source the app reads the time from. */
open class Clock {
  open fun currentTimeMillis(): Long = System.currentTimeMillis()
}
