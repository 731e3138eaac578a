package com.cysadex.settings.frontend

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import max.Analytics
import max.BaseActivity
import max.Logger
import max.ViewClickDispatcher
import org.koin.core.component.get

/** Where the user reports a problem with the app; cancel leaves without reporting. */
class ReportAProblemActivity : BaseActivity() {
  fun getTracker(): Analytics = get()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.report_a_problem)
    findViewById<View>(R.id.report_a_problem_cancel).setOnClickListener(ViewClickDispatcher(this, 25))
  }

  companion object {
    @JvmField
    val LOG = Logger(ReportAProblemActivity::class.java)
  }
}
