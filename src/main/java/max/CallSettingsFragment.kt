package max

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cysadex.cp.unyc.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The kinds of call manager an account can have. */
sealed class CallManagerType {
  object Priority : CallManagerType()
  object Standard : CallManagerType()
  object Hosted : CallManagerType()
  object HostedShared : CallManagerType()
  object Advanced : CallManagerType()

  companion object {
    /** The setting that holds the account's call manager type, by its name. */
    const val KEY = "call manager type"

    /** The type [name] names; Standard for no name or one that is none of them. */
    fun of(name: String?): CallManagerType =
      listOf(Priority, Hosted, HostedShared, Advanced).firstOrNull { it.javaClass.simpleName == name } ?: Standard
  }
}

/** What the call settings show: the account's call manager type. */
class CallSettingsViewModel(settings: AppSettings) {
  @JvmField
  val callManagerType: CallManagerType = CallManagerType.of(settings.getString(CallManagerType.KEY, null))
}

/** The call settings; its "Call Manager" row opens the call manager of the account's type. */
class CallSettingsFragment : Fragment(), KoinComponent {
  fun getViewModel() = CallSettingsViewModel(get())

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.call_settings, container, false)
    view.findViewById<View>(R.id.call_settings_call_manager).setOnClickListener(ClickRouter(this, 29))
    return view
  }

  companion object {
    @JvmField
    val LOG = Logger(CallSettingsFragment::class.java)
  }
}
