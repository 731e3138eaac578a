package com.cysadex.login.frontend

import max.Logger

/** Where the user finds their login details; it closes once they have logged in. */
class FindLoginDetailsActivity : PreLoginActivity(0) {
  companion object {
    @JvmField
    val LOG = Logger(FindLoginDetailsActivity::class.java)
  }
}
