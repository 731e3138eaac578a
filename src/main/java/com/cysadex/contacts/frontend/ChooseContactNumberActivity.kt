package com.cysadex.contacts.frontend

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.ViewClickDispatcher

/** Chooses which of a contact's numbers to use; its back button leaves without one. */
class ChooseContactNumberActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.choose_contact_number)
    findViewById<View>(R.id.choose_contact_number_back).setOnClickListener(ViewClickDispatcher(this, 6))
  }
}
