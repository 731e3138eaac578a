package max

/** What provisioning (the PPS server) told the app about its meeting policies. */
class PpsData(val requirePasswordByDefaultForScheduledMeetings: Boolean)

/** Keeps the provisioning data last received; none until provisioning has run. */
class PpsDataStore {
  @Volatile
  private var ppsData: PpsData? = null

  fun getPpsData(): PpsData? = ppsData

  fun setPpsData(data: PpsData?) {
    ppsData = data
  }
}
