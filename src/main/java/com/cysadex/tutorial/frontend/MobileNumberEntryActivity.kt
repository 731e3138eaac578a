package com.cysadex.tutorial.frontend

import max.BaseActivity

/** Where the user enters the mobile number of the phone's SIM. */
class MobileNumberEntryActivity : BaseActivity()
