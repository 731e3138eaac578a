package max

import androidx.fragment.app.Fragment

/** Moves between the fragments of a screen. */
object FragmentNavigator {
  /** Closes [fragment], going back to what was shown before it. */
  @JvmStatic
  fun dismiss(fragment: Fragment) {
    fragment.parentFragmentManager.popBackStack()
  }
}
