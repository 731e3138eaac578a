package max

import android.app.Activity

/**
 * The state of the EULAs: the app EULA needs a decision until it is accepted, and the terms need
 * accepting again once the server has published a new carrier EULA (a negative accepted revision).
 */
class CarrierEulaManager(private val settings: AppSettings, private val sessionChecker: SessionChecker) {
  /** 1 while the app EULA needs a decision, 0 once it is accepted. */
  fun getEulaStatus(): Int = if (settings.getBoolean("com.cysadex.cp.unyc.PrefsEULA", false)) 0 else 1

  fun isTermsUpdateRequired(): Boolean = settings.getInt("com.cysadex.cp.unyc.PrefsAcceptedCarrierEULA", 0) < 0

  fun checkEula(activity: Activity) {
    LOG.log("EULA status ${getEulaStatus()} at ${activity.javaClass.simpleName}", 4)
    sessionChecker.isChecked = true
  }

  companion object {
    @JvmField
    val logger = Logger(CarrierEulaManager::class.java)
    private val LOG = logger
  }
}
