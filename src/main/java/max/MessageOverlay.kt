package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R

class MessageOverlayBinding(@JvmField val messageText: TextView)

/** A message laid over a screen (its "message" argument): its close button dismisses it, and its action button (named by the "action" argument) does what its owner gives. */
class MessageOverlay : DialogFragment() {
  var onAction: (() -> Unit)? = null

  lateinit var binding: MessageOverlayBinding

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.overlay, container, false)
    binding = MessageOverlayBinding(view.findViewById(R.id.overlay_text))
    binding.messageText.text = arguments?.getString("message")
    view.findViewById<View>(R.id.overlay_close).setOnClickListener(ViewClickDispatcher(this, 21))
    val action = view.findViewById<TextView>(R.id.action)
    action.text = arguments?.getString("action")
    onAction?.let { action.setOnClickListener(ClickRouter(it, 25)) } ?: run { action.visibility = View.GONE }
    return view
  }

  companion object {
    @JvmField
    val LOG = Logger(MessageOverlay::class.java)
  }
}
