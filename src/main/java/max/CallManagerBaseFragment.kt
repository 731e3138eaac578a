/*
 * Each call manager variant reuses the parent screen's layout and puts in its own title; the three
 * subclasses differ only in the string resource given as titleId. The close button's click goes to
 * a ClickRouter holding this fragment.
 */
package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cysadex.cp.unyc.R

/**
 * The call manager screen of one account type, opened over the call settings; its close button
 * goes back to them.
 */
abstract class CallManagerBaseFragment : CallManagerFragment() {
  abstract val titleId: Int

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = super.onCreateView(inflater, container, savedInstanceState)
    // titleId is read only after the superclass has inflated the view, so each subclass must
    // supply a valid string resource.
    view.findViewById<TextView>(R.id.call_manager_title).setText(titleId)
    view.findViewById<View>(R.id.call_manager_close).setOnClickListener(ClickRouter(this, 7))
    return view
  }

  fun close() {
    LOG.info("Close ${javaClass.simpleName}")
    // Pops the top entry of the parent manager's back stack; with an empty stack nothing is
    // popped.
    parentFragmentManager.popBackStack()
  }

  companion object {
    @JvmField
    val LOG = Logger(CallManagerBaseFragment::class.java)
  }
}

class StandardCallManagerFragment : CallManagerBaseFragment() {
  override val titleId = R.string.call_manager_standard
}

class HostedCallManagerFragment : CallManagerBaseFragment() {
  override val titleId = R.string.call_manager_hosted
}

class AdvancedCallManagerFragment : CallManagerBaseFragment() {
  override val titleId = R.string.call_manager_advanced
}
