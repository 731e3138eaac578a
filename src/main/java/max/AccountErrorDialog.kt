package max

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.cp.unyc.R
import org.koin.core.context.GlobalContext

/**
 * Says the account can no longer be used; OK removes it and starts the app again to add one.
 */
class AccountErrorDialog : DialogFragment() {
  /** Removes the app's account from the device. */
  class AccountHandler(private val accounts: AccountManagerWrapper) {
    fun removeAccount() {
      for (account in accounts.getAccountsByType(AppConfig.ACCOUNT_TYPE)) accounts.removeAccount(account)
    }
  }

  @JvmField
  val accountHandler = AccountHandler(GlobalContext.get().get())

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setTitle(R.string.account_error_title)
      .setMessage(R.string.account_error_message)
      .setCancelable(false)
      .setPositiveButton(R.string.dialog_ok, DialogClickListener(this, 5))
      .create()

  companion object {
    @JvmField
    val LOG = Logger(AccountErrorDialog::class.java)
  }
}
