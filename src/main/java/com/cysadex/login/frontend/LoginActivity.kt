/*
 * Lays out the login form, prefills it from the intent's extras, and wires the button to logIn.
 * logIn signs in synchronously with the entered number and password. On success it stores the
 * mailbox and a logged-in flag, starts the app service with its login actions, and answers the
 * authenticator response. The view model carries the two flags, and onCreate watches loginFailed
 * to show the dialog. The response is answered at most once, because logIn and onBackPressed both
 * clear it after answering.
 */
package com.cysadex.login.frontend

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import com.cysadex.login.SignInService
import max.AppConfig
import max.AppSettings
import max.BaseActivity
import max.ChatSettings
import max.DialogClickListener
import max.Logger
import max.MailboxStore
import max.SipManager
import org.koin.core.component.get

/**
 * The login screen the app's account authenticator opens: the number and password are checked by
 * the provider's sign-in service; a login makes the account and the current mailbox, tells the
 * services, and answers the AccountManager. When a login fails it says so, and OK leaves the failed state.
 */
class LoginActivity : BaseActivity() {
  /**
   * ViewModelProvider keeps one instance per activity across configuration changes, so these flags
   * outlive a rotation.
   */
  class LoginViewModel : ViewModel() {
    /**
     * Starts false so the first observation in onCreate shows no dialog.
     */
    val loginFailed = MutableLiveData(false)
    val loggingIn = MutableLiveData(false)

    fun setLoginFailed(failed: Boolean) {
      // setValue must run on the main thread; both callers run from the click handler.
      loginFailed.value = failed
    }

    fun setLoggingIn(loggingIn: Boolean) {
      this.loggingIn.value = loggingIn
    }
  }

  /**
   * Each call returns the same stored instance, so the calls in logIn share one state.
   */
  fun getViewModel(): LoginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]

  /** The AccountManager's response, answered once. */
  private var response: AccountAuthenticatorResponse? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.login)
    @Suppress("DEPRECATION")
    response = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
    // The dynamic-link number wins over the account name; if both are null the field is left
    // empty.
    findViewById<EditText>(R.id.login_number).setText(
      intent.getStringExtra("DYNAMIC_LINK_SUBSCRIBER_KEY") ?: intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME))
    findViewById<EditText>(R.id.login_password).setText(intent.getStringExtra("DYNAMIC_LINK_PASSWORD_KEY"))
    findViewById<View>(R.id.login_button).setOnClickListener { logIn() }
    // After a rotation the new observer receives the stored true and shows the dialog again.
    getViewModel().loginFailed.observe(this) { failed ->
      if (failed) {
        AlertDialog.Builder(this)
          .setTitle(R.string.login_failed_title)
          .setMessage(R.string.login_failed_message)
          .setCancelable(false)
          .setPositiveButton(R.string.dialog_ok, DialogClickListener(this, 9))
          .show()
      }
    }
  }

  fun logIn() {
    LOG.userAction("Clicked 'Log in'")
    // Only the number is trimmed; spaces in the password are kept.
    val number = findViewById<EditText>(R.id.login_number).text.toString().trim()
    val password = findViewById<EditText>(R.id.login_password).text.toString()
    getViewModel().setLoggingIn(true)
    if (!get<SignInService>().signIn(number, password)) {
      LOG.info("Login refused")
      // No response is sent on refusal, so the AccountManager request stays open for a retry or
      // Back.
      getViewModel().setLoginFailed(true)
      return
    }
    get<MailboxStore>().addCurrentMailbox(number, password)
    get<AppSettings>().putBoolean("com.cysadex.cp.unyc.HasLoggedIn", true)
    // For example, number 5551234 gives the address "sip:5551234".
    startService(Intent(this, AppService::class.java).setAction("com.cysadex.cp.unyc.call.LOGGED_IN")
      .putExtra(SipManager.EXTRA_ADDRESS, "sip:$number"))
    if (get<ChatSettings>().isChatEnabled()) {
      startService(Intent(this, AppService::class.java).setAction("com.cysadex.cp.unyc.im.IM_LOGIN"))
    }
    getViewModel().setLoggingIn(false)
    // The response is null when the screen was not opened by the authenticator, and ?. then skips
    // the answer.
    response?.onResult(bundleOf(AccountManager.KEY_ACCOUNT_NAME to number,
      AccountManager.KEY_ACCOUNT_TYPE to AppConfig.ACCOUNT_TYPE, AccountManager.KEY_BOOLEAN_RESULT to true))
    response = null
    finish()
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    LOG.userAction("Clicked 'Back'")
    // Back answers a pending request as cancelled.
    response?.onError(AccountManager.ERROR_CODE_CANCELED, "cancelled")
    response = null
    super.onBackPressed()
  }

  companion object {
    @JvmField
    val LOG = Logger(LoginActivity::class.java)
  }
}
