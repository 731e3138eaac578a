package com.cysadex.login.frontend

import max.BaseActivity

/** The list of legal documents that the user must agree to. */
class TermsAndPrivacyDocumentListActivity : BaseActivity()
