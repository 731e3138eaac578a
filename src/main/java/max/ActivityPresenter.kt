package max

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R

/** A screen that presents an activity's content under a toolbar whose back button leaves it. */
class ActivityPresenter : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_presenter)
    findViewById<View>(R.id.activity_presenter_back).setOnClickListener(ViewClickDispatcher(this, 5))
  }
}
