/*
 * Inflates the retry layout and routes the Try Again button's clicks through ClickRouter with
 * index 21. retry() passes the request on to a listener set from outside.
 */
package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** Says a step failed; "Try Again" asks [listener] to run it again. */
class RetryFragment : Fragment() {
  fun interface Listener {
    fun onRetry()
  }

  @JvmField
  var listener: Listener? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.retry, container, false)
    view.findViewById<View>(R.id.retry_try_again).setOnClickListener(ClickRouter(this, 21))
    return view
  }

  fun retry() {
    // With no listener set, a retry does nothing.
    listener?.onRetry()
  }

  companion object {
    @JvmField
    val LOG = Logger(RetryFragment::class.java)
  }
}
