package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R

/** The base of the login steps' fragments: its action button goes back a step. */
open class LoginBaseFragment : Fragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.login_step, container, false)
    view.findViewById<View>(R.id.login_step_action).setOnClickListener(ClickRouter(this, 18))
    return view
  }

  open fun onActionClicked() {
    requireActivity().onBackPressedDispatcher.onBackPressed()
  }
}
