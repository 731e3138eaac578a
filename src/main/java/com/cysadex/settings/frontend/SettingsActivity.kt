package com.cysadex.settings.frontend

import max.BaseActivity
import max.Logger

/**
 * The settings screen; other screens open it, with the extra ChangePassword (and the category
 * CATEGORY_CHANGE_PASSWORD) to change the password.
 */
class SettingsActivity : BaseActivity() {
  companion object {
    @JvmField
    val LOG = Logger(SettingsActivity::class.java)
  }
}
