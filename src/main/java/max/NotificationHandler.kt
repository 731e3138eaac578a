package max

/** Posts the app's notifications; its [observer] keeps it told whether the app is on screen. */
class NotificationHandler {
  var appInForeground = false
    private set

  @JvmField
  val observer = AppState.Observer { appInForeground = it }
}
