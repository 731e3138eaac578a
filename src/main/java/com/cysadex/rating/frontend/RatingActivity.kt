package com.cysadex.rating.frontend

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.DialogClickHandler

/** Offers to rate the app in the store: Rate opens its store page; either way the screen closes. */
class RatingActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AlertDialog.Builder(this)
      .setTitle(R.string.rating_store_title)
      .setMessage(R.string.rating_store_message)
      .setPositiveButton(R.string.rating_store_rate, DialogClickHandler(this, 12))
      .setNegativeButton(R.string.dialog_cancel) { _, _ -> finish() }
      .setCancelable(false)
      .show()
  }
}
