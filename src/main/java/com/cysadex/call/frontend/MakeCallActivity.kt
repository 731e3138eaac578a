package com.cysadex.call.frontend

import android.os.Bundle
import max.BaseActivity
import max.Logger
import max.SwitchRunnable

/**
 * The screen another app starts to place a call: it has nothing to show of its own, so once it is up it reports
 * success and closes (SwitchRunnable 19). Only the members that runnable uses.
 */
class MakeCallActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.decorView.post(SwitchRunnable(this, 19))
  }

  companion object {
    @JvmField
    val LOG = Logger(MakeCallActivity::class.java)
  }
}
