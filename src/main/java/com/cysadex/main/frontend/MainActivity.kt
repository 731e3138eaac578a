package com.cysadex.main.frontend

import max.BaseOrientationActivity
import max.Logger

/** The logged-in app's main screen, which the mailbox launch opens. */
class MainActivity : BaseOrientationActivity() {
  /** The user asked not to be asked to rate the app again. */
  fun onRatingDeclined() {
    LOG.log("User declined to rate the app", 4)
  }

  companion object {
    @JvmField
    val LOG = Logger(MainActivity::class.java)
  }
}
