package com.cysadex.settings.frontend

import max.BaseActivity
import max.Logger

/** The About screen, opened from the pre-login menu. */
class AboutActivity : BaseActivity() {
  companion object {
    @JvmField
    val LOG = Logger(AboutActivity::class.java)
  }
}
