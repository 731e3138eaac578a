package com.cysadex.login.frontend

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import max.BaseActivity
import max.Logger
import max.Toaster
import max.ViewClickDispatcher
import org.koin.core.component.get

/** Requests an email to reset the password of the account whose number (or email) is entered; the app service sends the request. */
class PasswordResetActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.password_reset)
    findViewById<View>(R.id.password_reset_request).setOnClickListener(ViewClickDispatcher(this, 15))
  }

  fun requestPasswordReset() {
    val account = findViewById<EditText>(R.id.password_reset_account).text.toString().trim()
    if (account.isEmpty()) {
      get<Toaster>().show(R.string.password_reset_no_account)
      return
    }
    startService(Intent(this, AppService::class.java).setAction(ACTION_REQUEST_PASSWORD_RESET).putExtra("account", account))
    get<Toaster>().show(R.string.password_reset_requested)
  }

  companion object {
    const val ACTION_REQUEST_PASSWORD_RESET = "com.cysadex.cp.unyc.login.REQUEST_PASSWORD_RESET"

    @JvmField
    val LOG = Logger(PasswordResetActivity::class.java)
  }
}
