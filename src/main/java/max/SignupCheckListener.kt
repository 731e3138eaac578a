package max

import android.app.Activity
import android.view.View
import com.cysadex.common.frontend.TextAndCheckboxView

/** Logs the user's tick or untick of a sign-up check row. */
class SignupCheckListener(private val activity: Activity) : View.OnClickListener {
  override fun onClick(view: View) {
    LOG.userAction("${if ((view as TextAndCheckboxView).isChecked) "Checked" else "Unchecked"} ${activity.resources.getResourceEntryName(view.id)}")
  }

  companion object {
    private val LOG = Logger(SignupCheckListener::class.java)
  }
}
