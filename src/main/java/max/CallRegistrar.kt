package max

/** Keeps the app's registration with the call server: the registered line, or null. */
open class CallRegistrar {
  var registration: String? = null

  /** Calls can be made once a line is registered. */
  fun isCallingEnabled(): Boolean = registration != null

  /** The registered line's SIP address, or null. */
  fun getIdentity(): String? = registration

  /** The registered line's number: the user part of its address; empty when no line is registered. */
  fun getLineNumber(): String = registration?.substringAfter("sip:")?.substringBefore('@') ?: ""
}
