package com.cysadex.ctd.frontend

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.ClickRouter
import max.Logger

/** The status of a click-to-dial call; "Hide" puts it away while the call goes on. */
class CTDCallStatusActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ctd_call_status)
    findViewById<View>(R.id.ctd_call_hide).setOnClickListener(ClickRouter(this, 12))
  }

  companion object {
    @JvmField
    val LOG = Logger(CTDCallStatusActivity::class.java)
  }
}
