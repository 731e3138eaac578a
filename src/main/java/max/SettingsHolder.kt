package max

/** What is known of this install's state: [Info] once the crash reporter has given its details. */
class SettingsHolder {
  @Volatile
  var state: State = Unknown

  sealed class State

  object Unknown : State()

  /** The install's details; [crashId] is the id of the last crash, if there was one. */
  class Info(val crashId: String?) : State() {
    val hasCrashId: Boolean
      get() = crashId != null
  }
}
