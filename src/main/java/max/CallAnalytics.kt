package max

/** The analytics events of calls. */
object CallAnalytics {
  /** The user moved the call's audio from one route to another (AudioRoute codes). */
  @JvmStatic
  fun reportAudioRouteChange(client: Analytics, callId: Int, from: Int, to: Int) {
    client.logEvent("Call audio route changed", AnalyticsProperties().apply {
      put("Call id", callId.toString())
      put("From", from.toString())
      put("To", to.toString())
    })
  }
}
