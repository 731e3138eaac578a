package max

/** What the call and meeting screens record of the current call or meeting. */
class CallStats {
  val meetingStats = MeetingStats()
}

/** A meeting's statistics: how its invitation was answered (1 joined, 2 rejected, 3 missed). */
class MeetingStats {
  var inviteResponse: Int? = null
    private set

  fun recordInviteResponse(response: Int) {
    inviteResponse = response
  }
}
