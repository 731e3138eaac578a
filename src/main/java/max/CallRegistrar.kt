package max

/** Keeps the app's registration with the call server: the registered line, or null. */
open class CallRegistrar {
  var registration: String? = null

  /** Calls can be made once a line is registered. */
  fun isCallingEnabled(): Boolean = registration != null
}
