package com.cysadex.im

import max.IMProcessor

/** Keeps the IM engine that is logged in, so that the app's shutdown can log it out. */
object IMShutdownHandler {
  @JvmField
  var activeProcessor: IMProcessor? = null

  fun shutdown() {
    activeProcessor?.logout(false, false, "shutdown")
    activeProcessor = null
  }
}
