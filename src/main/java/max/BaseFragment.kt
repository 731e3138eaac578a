package max

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The base of the app's fragments: it looks its collaborators up in Koin and gives a presenter the
 * host screen, the app service's binder (through which requests reach the service) and its own name.
 */
abstract class BaseFragment : Fragment(), KoinComponent {
  fun hostActivity(): FragmentActivity = requireActivity()

  fun router(): ServiceBinder = get()

  fun screenId(): String = javaClass.simpleName
}
