package max

/** What the SIM check found after the SIM card changed. */
class SimState(private val callingModeChangeNeeded: Boolean, private val mobileNumberNeeded: Boolean) {
  fun isCallingModeChangeNeeded() = callingModeChangeNeeded

  fun isMobileNumberNeeded() = mobileNumberNeeded
}

class SimChangeViewModel(@JvmField val simState: SimState)
