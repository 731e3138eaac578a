package com.cysadex.contacts.frontend

import android.os.Bundle
import android.view.View
import com.cysadex.cp.unyc.R
import max.BaseActivity
import max.ClickRouter
import max.ContactCallback
import max.Logger
import max.MeetingInviter
import org.koin.core.component.get

/** Reads a contact's data rows (numbers, chat addresses); the invite button picks the chosen chat address from them. */
class ContactDataHelper

/**
 * A contact's details: the contact named by the intent ("contact"), its data rows and the one the
 * user selected; "Invite to Meeting" invites the contact at the selected chat address.
 */
class ContactDetailsActivity : BaseActivity() {
  @JvmField
  val contactDataHelper: Lazy<ContactDataHelper> = lazy { ContactDataHelper() }

  @JvmField
  var contactData: List<@JvmSuppressWildcards ContactCallback> = emptyList()

  @JvmField
  var selectedDataId: Long? = null

  @JvmField
  var contact: String? = null

  /** Where the user came to this contact from, for analytics. */
  @JvmField
  var inviteSource: String? = null

  lateinit var meetingInviter: MeetingInviter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.contact_details)
    contact = intent.getStringExtra("contact")
    inviteSource = intent.getStringExtra("invite source")
    meetingInviter = MeetingInviter(this, get())
    findViewById<View>(R.id.contact_details_invite_to_meeting).setOnClickListener(ClickRouter(this, 11))
  }

  companion object {
    @JvmField
    val LOG = Logger(ContactDetailsActivity::class.java)
  }
}
