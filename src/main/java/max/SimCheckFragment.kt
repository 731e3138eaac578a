package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.cysadex.cp.unyc.R

/** The state behind the SIM check. */
class SimCheckViewModel : ViewModel()

/** Asks whether the phone's SIM is the one the account's line is on; "No" tells [listener]. */
class SimCheckFragment : Fragment() {
  /** Hears the user's answer. */
  fun interface Listener {
    fun onDifferentSimSelected()
  }

  @JvmField
  var listener: Listener? = null

  private val viewModel = SimCheckViewModel()

  fun getViewModel() = viewModel

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.sim_check, container, false)
    view.findViewById<View>(R.id.sim_check_different_sim).setOnClickListener(ClickRouter(this, 17))
    return view
  }

  companion object {
    @JvmField
    val LOG = Logger(SimCheckFragment::class.java)
  }
}
