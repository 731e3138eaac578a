/*
 * Builds the registration view in code, with a progress bar above a cancel button. Once the view
 * exists, it starts a loop on a main-looper handler. Each run counts one attempt in
 * RegistrationAttempts.TRACKER and posts itself again RETRY_MS later, so runs fall at 0, 5 and 10
 * seconds, and so on. The loop's runnable is kept in registerAttemptRunnable so that it can be
 * taken off the handler.
 */
package max

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/**
 * The registration step (only the members its handlers use): while it shows, it tries to register every few
 * seconds with a progress bar; its cancel button stops the attempts (SwitchRunnable 22).
 */
class RegistrationFragment : Fragment() {
  class Binding(@JvmField val root: LinearLayout, @JvmField val progress: ProgressBar, @JvmField val cancelButton: Button)

  @JvmField
  val handler = Handler(Looper.getMainLooper())

  @JvmField
  var registerAttemptRunnable: Runnable? = null

  private var binding: Binding? = null

  /**
   * Throws if it is called before onCreateView has set the binding.
   */
  fun getBinding() = binding!!

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val context = requireContext()
    val progress = ProgressBar(context)
    val cancel = Button(context).apply { setText(R.string.registration_cancel) }
    val root = LinearLayout(context).apply {
      addView(progress)
      addView(cancel)
    }
    binding = Binding(root, progress, cancel)
    cancel.setOnClickListener { handler.post(SwitchRunnable(this, 22)) }
    return root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val attempt = object : Runnable {
      override fun run() {
        RegistrationAttempts.TRACKER.attempt()
        // Posting the same object again keeps a single chain going, and removing
        // registerAttemptRunnable from the handler ends it.
        handler.postDelayed(this, RETRY_MS)
      }
    }
    registerAttemptRunnable = attempt
    handler.post(attempt)
  }

  companion object {
    @JvmField
    val LOG = Logger(RegistrationFragment::class.java)
    const val RETRY_MS = 5_000L
  }
}

/** Counts the registration attempts made since the last clear. */
object RegistrationAttempts {
  @JvmField
  val TRACKER = Tracker()

  class Tracker {
    var attempts = 0
      private set
    var cancelled = false
      private set

    fun attempt() {
      attempts++
      cancelled = false
    }

    fun cancel() {
      cancelled = true
    }

    // Resets only the count; cancelled keeps its value until the next attempt.
    fun clear() {
      attempts = 0
    }
  }
}
