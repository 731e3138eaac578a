package max

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shown when the SIM card changed: asks about it (SimChangeFragment), with what the SIM check
 * found in its extras (CallingModeChangeNeeded, MobileNumberNeeded).
 */
class SimChangeActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState == null) {
      SimChangeFragment().apply { arguments = intent.extras ?: Bundle() }.show(supportFragmentManager, "simChange")
    }
  }

  companion object {
    @JvmField
    val LOG = Logger(SimChangeActivity::class.java)
  }
}
