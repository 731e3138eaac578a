package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Signs the user in with the Microsoft account of their organisation: the sign-in button, or the link under it. */
class SignInFragment : Fragment(), KoinComponent {
  private lateinit var status: TextView

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.sign_in, container, false)
    status = view.findViewById(R.id.sign_in_status)
    view.findViewById<View>(R.id.sign_in_button).setOnClickListener(ClickRouter(this, 13))
    view.findViewById<View>(R.id.sign_in_link).setOnClickListener(ViewClickDispatcher(this, 9))
    return view
  }

  /** Starts the sign-in; [reason] says what started it, for the log. The outcome is shown under the button. */
  fun signIn(reason: String) {
    LOG.userAction(reason)
    get<AzureAuthProvider>().signIn(requireActivity()) { result ->
      status.text = when (result) {
        is Result.Success -> getString(R.string.sign_in_signed_in_as, result.value.username ?: "")
        is Result.Failure -> getString(R.string.sign_in_failed, result.error.message ?: "")
      }
    }
  }

  companion object {
    @JvmField
    val LOG = Logger(SignInFragment::class.java)
  }
}
