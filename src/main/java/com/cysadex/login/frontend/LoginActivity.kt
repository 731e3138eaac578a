package com.cysadex.login.frontend

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.DialogClickListener
import max.Logger

/** The login screen: when a login fails it says so, and OK leaves the failed state. */
class LoginActivity : BaseActivity() {
  class LoginViewModel : ViewModel() {
    val loginFailed = MutableLiveData(false)
    val loggingIn = MutableLiveData(false)

    fun setLoginFailed(failed: Boolean) {
      loginFailed.value = failed
    }

    fun setLoggingIn(loggingIn: Boolean) {
      this.loggingIn.value = loggingIn
    }
  }

  fun getViewModel(): LoginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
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

  companion object {
    @JvmField
    val LOG = Logger(LoginActivity::class.java)
  }
}
