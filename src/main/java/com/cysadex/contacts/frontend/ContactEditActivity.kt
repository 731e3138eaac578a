package com.cysadex.contacts.frontend

import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.DialogChoice
import max.Logger

/** Where a contact is edited; an address that isn't valid is reported in a popup. */
class ContactEditActivity : BaseActivity() {
  fun showInvalidAddress(): AlertDialog =
    AlertDialog.Builder(this)
      .setMessage(R.string.contact_address_invalid)
      .setPositiveButton(R.string.dialog_ok, DialogChoice.DISMISS_INVALID_ADDRESS)
      .show()

  companion object {
    @JvmField
    val LOG = Logger(ContactEditActivity::class.java)
  }
}
