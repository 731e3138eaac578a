package com.cysadex.rating.frontend

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.DialogClickHandler
import max.ViewClickDispatcher

/**
 * Asks the user to rate the app: Rate opens its store page, and either way the screen closes; its
 * close button leaves it too.
 */
class RatingActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.rating)
    findViewById<View>(R.id.rating_close).setOnClickListener(ViewClickDispatcher(this, 22))
    AlertDialog.Builder(this)
      .setTitle(R.string.rating_store_title)
      .setMessage(R.string.rating_store_message)
      .setPositiveButton(R.string.rating_store_rate, DialogClickHandler(this, 12))
      .setNegativeButton(R.string.dialog_cancel) { _, _ -> finish() }
      .setCancelable(false)
      .show()
  }
}
