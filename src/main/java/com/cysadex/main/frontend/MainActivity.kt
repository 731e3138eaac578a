package com.cysadex.main.frontend

import max.BaseActivity
import max.Logger

/** The logged-in app's main screen, which the mailbox launch opens. */
class MainActivity : BaseActivity() {
  companion object {
    @JvmField
    val LOG = Logger(MainActivity::class.java)
  }
}
