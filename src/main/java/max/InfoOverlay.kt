package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

/** Information laid over a screen (its "info" argument), with a close button and the action its owner gives (named by the "action" argument), if any. */
class InfoOverlay : DialogFragment() {
  /** What the action button does; without one the button is hidden. */
  var onAction: (() -> Unit)? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.overlay, container, false)
    view.findViewById<TextView>(R.id.overlay_text).text = arguments?.getString("info")
    view.findViewById<View>(R.id.overlay_close).setOnClickListener(ViewClickDispatcher(this, 19))
    val action = view.findViewById<TextView>(R.id.action)
    action.text = arguments?.getString("action")
    onAction?.let { action.setOnClickListener(ViewClickDispatcher(it, 20)) } ?: run { action.visibility = View.GONE }
    return view
  }

  companion object {
    @JvmField
    val LOG = Logger(InfoOverlay::class.java)
  }
}
