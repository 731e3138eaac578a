package max

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R
import com.cysadex.main.frontend.MainActivity

/** The end of the login: once the user has clicked "Enter App", the app's main screen opens in place of the login. */
class EnterAppFragment : Fragment() {
  @JvmField
  var enterAppClicked = false

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.enter_app, container, false)
    view.findViewById<View>(R.id.enter_app_button).setOnClickListener(ViewClickDispatcher(this, 16))
    return view
  }

  /** Goes on to the main screen, when the user has asked to enter the app. */
  fun proceed() {
    if (!enterAppClicked) return
    startActivity(Intent(requireContext(), MainActivity::class.java))
    requireActivity().finish()
  }

  companion object {
    @JvmField
    val LOG = Logger(EnterAppFragment::class.java)
  }
}
