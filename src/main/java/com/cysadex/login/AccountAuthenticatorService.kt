package com.cysadex.login

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.cysadex.login.frontend.LoginActivity

/** Serves the app's account authenticator to the AccountManager (the manifest registers it for AppConfig.ACCOUNT_TYPE). */
class AccountAuthenticatorService : Service() {
  override fun onBind(intent: Intent?): IBinder? = AccountAuthenticator(this).iBinder
}

/**
 * The app's account authenticator: adding an account, or confirming an account's credentials, is
 * answered with the login screen, which gets the AccountManager's response and the routing's options.
 */
class AccountAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {
  override fun addAccount(response: AccountAuthenticatorResponse, accountType: String, authTokenType: String?,
                          requiredFeatures: Array<out String>?, options: Bundle?) = loginScreen(response, options, null)

  override fun confirmCredentials(response: AccountAuthenticatorResponse, account: Account, options: Bundle?) =
    loginScreen(response, options, account.name)

  /** The login screen's intent; [number] is the account whose credentials are confirmed. */
  private fun loginScreen(response: AccountAuthenticatorResponse, options: Bundle?, number: String?) = Bundle().apply {
    putParcelable(AccountManager.KEY_INTENT, Intent(context, LoginActivity::class.java)
      .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response).putExtra(AccountManager.KEY_ACCOUNT_NAME, number)
      .putExtras(options ?: Bundle()))
  }

  override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle = throw UnsupportedOperationException()

  override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle?): Bundle? = null

  override fun getAuthTokenLabel(authTokenType: String): String? = null

  override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String?, options: Bundle?): Bundle? = null

  override fun hasFeatures(response: AccountAuthenticatorResponse, account: Account, features: Array<out String>): Bundle? = null
}
