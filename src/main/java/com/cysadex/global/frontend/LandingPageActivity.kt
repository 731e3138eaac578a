package com.cysadex.global.frontend

import max.BaseActivity

/** The landing page where a user who must log in chooses to log in or to join a meeting. */
class LandingPageActivity : BaseActivity() {
  companion object
}
