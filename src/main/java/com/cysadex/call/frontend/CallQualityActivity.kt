/*
 * Shows the call_quality layout with its call-back button wired through ViewClickDispatcher index
 * 1. onCallBackButtonPressed logs the click, has CallLauncher call the intent's number with the
 * CALL_QUALITY address type, then finishes.
 */
package com.cysadex.call.frontend

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.CallLauncher
import max.ContactAddressType
import max.Logger
import max.SipManager
import max.ViewClickDispatcher
import org.koin.core.component.get

/** Shown after a call with poor quality: "Call back" calls the other party ("NUMBER") again. */
class CallQualityActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.call_quality)
    findViewById<View>(R.id.call_quality_call_back).setOnClickListener(ViewClickDispatcher(this, 1))
  }

  fun onCallBackButtonPressed(view: View) {
    LOG.userAction("Clicked call back")
    // getStringExtra gives null when the intent has no number, and that null is passed on
    // unchanged.
    get<CallLauncher>().startCall(this, intent.getStringExtra(SipManager.EXTRA_NUMBER), ContactAddressType.CALL_QUALITY)
    finish()
  }

  companion object {
    @JvmField
    val LOG = Logger(CallQualityActivity::class.java)
  }
}
