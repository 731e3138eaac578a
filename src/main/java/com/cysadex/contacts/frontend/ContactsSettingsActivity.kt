package com.cysadex.contacts.frontend

import max.BaseActivity

/** Where the user chooses which contacts are displayed; the contact list opens it. */
class ContactsSettingsActivity : BaseActivity()
