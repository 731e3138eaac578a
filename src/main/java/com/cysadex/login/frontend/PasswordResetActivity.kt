package com.cysadex.login.frontend

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.widget.EditText
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import max.BaseActivity
import max.Logger
import max.PasswordResetFragment
import max.Toaster
import max.ViewClickDispatcher
import org.koin.core.component.get

/** Requests a reset of the password of the account whose number (or email) is entered; the app service sends the request and answers. */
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
    startService(Intent(this, AppService::class.java).setAction(ACTION_REQUEST_PASSWORD_RESET).putExtra("account", account)
      .putExtra("result", Answer()))
  }

  /** The service's answer: an accepted reset says so in its dialog, whose OK closes this screen; a refused one says why. */
  private inner class Answer : ResultReceiver(Handler(Looper.getMainLooper())) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
      if (resultCode == 1) PasswordResetFragment().show(supportFragmentManager, null)
      else get<Toaster>().show(R.string.password_reset_refused)
    }
  }

  companion object {
    const val ACTION_REQUEST_PASSWORD_RESET = "com.cysadex.cp.unyc.login.REQUEST_PASSWORD_RESET"

    @JvmField
    val LOG = Logger(PasswordResetActivity::class.java)
  }
}
