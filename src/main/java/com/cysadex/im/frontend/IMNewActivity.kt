/*
 * Shows the new chat layout and hands its back button's clicks to a ClickRouter.
 */
package com.cysadex.im.frontend

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.ClickRouter
import max.Logger

/** Starts a new chat; its back button leaves it. */
class IMNewActivity : BaseActivity() {
  /**
   * The layout has to be set first, or the lookup of the back button finds no view.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.im_new)
    findViewById<View>(R.id.im_new_back).setOnClickListener(ClickRouter(this, 14))
  }

  companion object {
    @JvmField
    val LOG = Logger(IMNewActivity::class.java)
  }
}
