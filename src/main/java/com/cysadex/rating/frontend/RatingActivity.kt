package com.cysadex.rating.frontend

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.ViewClickDispatcher

/** Asks the user to rate the app; its close button leaves it. */
class RatingActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.rating)
    findViewById<View>(R.id.rating_close).setOnClickListener(ViewClickDispatcher(this, 22))
  }
}
