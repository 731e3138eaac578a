package max

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R

/** A screen whose own back button does what the system back does. */
class BackPressScreen : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.back_press_screen)
    findViewById<View>(R.id.back_press_screen_back).setOnClickListener(ViewClickDispatcher(this, 24))
  }

  companion object {
    @JvmField
    val LOG = Logger(BackPressScreen::class.java)
  }
}
