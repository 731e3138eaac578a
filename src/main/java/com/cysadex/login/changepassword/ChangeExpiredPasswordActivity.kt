package com.cysadex.login.changepassword

import android.accounts.AccountManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import max.AppConfig
import max.BaseActivity
import max.ClickRouter
import max.DialogClickHandler
import max.Logger
import max.ViewClickDispatcher

/**
 * Asked for when the user's password has expired: the new password, typed twice, replaces it on
 * the app's account, and a dialog says so; its OK closes the screen. Cancel leaves without changing it.
 */
class ChangeExpiredPasswordActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.change_expired_password)
    findViewById<View>(R.id.change_password_submit).setOnClickListener(ViewClickDispatcher(this, 11))
    val cancel: (View) -> Unit = {
      LOG.userAction("Cancelled changing the expired password")
      finish()
    }
    findViewById<View>(R.id.change_password_cancel).setOnClickListener(ClickRouter(cancel, 16))
  }

  /** Saves the new password when both entries match and are not empty; otherwise says why not. */
  fun submitNewPassword() {
    val password = findViewById<EditText>(R.id.change_password_new).text.toString()
    val error = findViewById<TextView>(R.id.change_password_error)
    when {
      password.isEmpty() -> error.setText(R.string.change_password_empty)
      password != findViewById<EditText>(R.id.change_password_confirm).text.toString() -> error.setText(R.string.change_password_mismatch)
      else -> {
        LOG.userAction("Submitted a new password")
        val accounts = AccountManager.get(this)
        accounts.getAccountsByType(AppConfig.ACCOUNT_TYPE).forEach { accounts.setPassword(it, password) }
        setResult(RESULT_OK)
        AlertDialog.Builder(this)
          .setTitle(R.string.password_changed_title)
          .setMessage(R.string.password_changed_message)
          .setCancelable(false)
          .setPositiveButton(R.string.dialog_ok, DialogClickHandler(this, 9))
          .show()
      }
    }
  }

  companion object {
    @JvmField
    val LOG = Logger(ChangeExpiredPasswordActivity::class.java)
  }
}
