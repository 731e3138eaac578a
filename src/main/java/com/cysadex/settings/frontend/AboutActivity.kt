/*
 * Shows the About layout and routes server-status taps through a ClickRouter. The two getters hand
 * out the class logger and the Koin-provided Analytics to other code.
 */
package com.cysadex.settings.frontend

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import max.Analytics
import max.BaseActivity
import max.ClickRouter
import max.Logger
import org.koin.core.component.get

/** The About screen, opened from the pre-login menu; it offers the server status. */
class AboutActivity : BaseActivity() {
  fun getUserActionLog(): Logger = LOG

  fun getAnalytics(): Analytics = get()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.about)
    findViewById<View>(R.id.about_server_status).setOnClickListener(ClickRouter(this, 26))
  }

  companion object {
    @JvmField
    val LOG = Logger(AboutActivity::class.java)
  }
}
