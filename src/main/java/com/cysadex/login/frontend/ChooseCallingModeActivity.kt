package com.cysadex.login.frontend

import max.BaseActivity

/** Where the user chooses how calls are made; LaunchedFromSettings when opened outside the login. */
class ChooseCallingModeActivity : BaseActivity()
