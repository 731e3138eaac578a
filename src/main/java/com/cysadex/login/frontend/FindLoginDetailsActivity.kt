package com.cysadex.login.frontend

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import max.ClickRouter
import max.EmailComposer
import max.Logger
import org.koin.java.KoinJavaComponent

/** Where the user finds their login details; it closes once they have logged in. "Open Email" opens their email app, where the details were sent. */
class FindLoginDetailsActivity : PreLoginActivity(0) {
  @JvmField
  var emailHelper: EmailComposer? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.find_login_details)
    emailHelper = EmailComposer(this, KoinJavaComponent.get(max.Analytics::class.java))
    findViewById<View>(R.id.find_login_details_open_email).setOnClickListener(ClickRouter(this, 19))
  }

  companion object {
    @JvmField
    val LOG = Logger(FindLoginDetailsActivity::class.java)
  }
}
