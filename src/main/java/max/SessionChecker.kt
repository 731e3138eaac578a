package max

/** Remembers whether the EULA was checked in this run of the app. */
class SessionChecker {
  var isChecked = false
}
