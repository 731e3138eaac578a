package max

/** What provisioning (the PPS server) told the app: its meeting policies and the line it registers. */
data class PpsData(val requirePasswordByDefaultForScheduledMeetings: Boolean, val sipAddress: String? = null)

/** Keeps the provisioning data last received; none until provisioning has run. */
class PpsDataStore {
  @Volatile
  private var ppsData: PpsData? = null

  fun getPpsData(): PpsData? = ppsData

  fun setPpsData(data: PpsData?) {
    ppsData = data
  }
}
