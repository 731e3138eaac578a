package max

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts

/**
 * A screen that starts another for its result (the intent in its EXTRA_REQUEST) and closes once that
 * result arrives. Only the members its result callback uses.
 */
class ResultScreen : BaseActivity() {
  @Suppress("UNCHECKED_CAST")
  private val launcher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult(),
    MultiCallbackAdapter(this, 12) as ActivityResultCallback<ActivityResult>,
  )

  override fun onStart() {
    super.onStart()
    val request = intent.getParcelableExtra<Intent>(EXTRA_REQUEST)
    if (request != null && !launched) {
      launched = true
      launcher.launch(request)
    }
  }

  private var launched = false

  companion object {
    const val EXTRA_REQUEST = "request"

    @JvmStatic
    fun onResultReceived(screen: ResultScreen) {
      screen.finish()
    }
  }
}
