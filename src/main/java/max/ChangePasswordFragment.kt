package max

import androidx.fragment.app.Fragment

/**
 * The change-password step (only the members its handlers use): once the new password is taken it shows the
 * "password changed" dialog (SwitchRunnable 28).
 */
class ChangePasswordFragment : Fragment() {
  fun onPasswordChanged() {
    requireActivity().window.decorView.post(SwitchRunnable(this, 28))
  }

  companion object
}
