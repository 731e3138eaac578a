package com.cysadex.login.changepassword

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.DialogClickHandler

/** Tells the user the password has expired and must be changed from the web; OK closes the screen. */
class ChangeExpiredPasswordActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AlertDialog.Builder(this)
      .setTitle(R.string.password_expired_title)
      .setMessage(R.string.password_expired_message)
      .setCancelable(false)
      .setPositiveButton(R.string.dialog_ok, DialogClickHandler(this, 9))
      .show()
  }
}
