package com.cysadex.meeting.frontend

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.ClickRouter
import max.Logger
import max.ViewClickDispatcher

/**
 * Calls a phone into the meeting its intent names ("meeting id"): the number is typed or picked
 * from the contacts. Its back button leaves it.
 */
class DialOutActivity : BaseActivity() {
  var meetingId: String? = null
    private set

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dial_out)
    meetingId = intent.getStringExtra("meeting id")
    findViewById<View>(R.id.dial_out_contact_picker).setOnClickListener(ClickRouter(this, 22))
    findViewById<View>(R.id.dial_out_back).setOnClickListener(ViewClickDispatcher(this, 17))
  }

  /** Opens the contacts' phone numbers to pick the one to call into the meeting. */
  fun onContactPickerClicked(view: View) {
    LOG.userAction("Clicked the contact picker")
    startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT)
  }

  companion object {
    const val PICK_CONTACT = 1

    @JvmField
    val LOG = Logger(DialOutActivity::class.java)
  }
}
