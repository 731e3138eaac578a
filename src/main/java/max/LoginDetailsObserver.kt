package max

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.OnAccountsUpdateListener
import android.app.Activity

/**
 * While the user looks for their login details, watches the accounts: once one of the app's
 * accounts is there, the login is done elsewhere and the screen closes.
 */
class LoginDetailsObserver(private val activity: Activity) : OnAccountsUpdateListener {
  private var started = false

  fun start() {
    AccountManager.get(activity).addOnAccountsUpdatedListener(this, null, false)
    started = true
  }

  fun stop() {
    if (started) AccountManager.get(activity).removeOnAccountsUpdatedListener(this)
    started = false
  }

  override fun onAccountsUpdated(accounts: Array<out Account>) {
    if (accounts.any { it.type == AppConfig.ACCOUNT_TYPE }) {
      LOG.log("Account added, close ${activity.javaClass.simpleName}", 4)
      activity.finish()
    }
  }

  companion object {
    private val LOG = Logger(LoginDetailsObserver::class.java)
  }
}
