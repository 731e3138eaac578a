/*
 * Inflates the completion layout and routes clicks on its done view to a ViewClickDispatcher made
 * with this fragment and 13.
 */
package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** The last step of a setup: "Done" closes its screen. */
class CompletionFragment : Fragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // attachToRoot is false because the fragment manager attaches the returned view.
    val view = inflater.inflate(R.layout.completion, container, false)
    view.findViewById<View>(R.id.completion_done).setOnClickListener(ViewClickDispatcher(this, 13))
    return view
  }

  companion object
}
