package com.cysadex.meeting.frontend

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.cysadex.cp.unyc.R
import com.google.android.material.tabs.TabLayout
import max.BaseActivity
import max.ContactAddressType
import max.InviteByUrlFragment
import max.InviteTabListener
import max.InviteTabsOwner
import max.Logger
import max.MeetingProcessor
import max.PageEntry
import max.SwitchRunnable
import max.TabPagerAdapter
import org.koin.core.component.get

/**
 * The invite participants screen for the meeting its intent names ("meeting id"): its tabs page
 * through the ways of inviting; the link tab copies, emails or dials out the meeting's link.
 */
class InviteMeetingParticipantsActivity : BaseActivity() {
  var meetingId: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_invite_meeting_participants)
    meetingId = intent.getStringExtra("meeting id")
    LOG.info("Invite participants to meeting $meetingId")

    val adapter = TabPagerAdapter(supportFragmentManager)
    adapter.addPage(PageEntry(InviteByUrlFragment(), getString(R.string.share_meeting_url)))
    val pager = findViewById<ViewPager>(R.id.invite_pager)
    pager.adapter = adapter
    val tabs = findViewById<TabLayout>(R.id.invite_tabs)
    tabs.setupWithViewPager(pager)
    tabs.addOnTabSelectedListener(InviteTabListener(this, InviteTabsOwner(tabs)))
  }

  /** Where the invitations sent from this screen come from, for analytics. */
  fun getContactAddressType(): ContactAddressType = ContactAddressType.MEETING_INVITE

  /** The participants invited so far, as the meeting engine keeps them. */
  var participants: List<String> = emptyList()
    private set

  override fun onResume() {
    super.onResume()
    window.decorView.post(SwitchRunnable(this, 25))
  }

  fun reloadParticipants() {
    participants = get<MeetingProcessor>().getInvitees(meetingId)
  }

  /** The title counts the participants invited. */
  fun updateViews() {
    title = resources.getQuantityString(R.plurals.invited_participants, participants.size, participants.size)
  }

  /** The link tab's views are up: it is given the meeting. */
  fun onInviteByUrlViewCreated() {
    supportFragmentManager.fragments.filterIsInstance<InviteByUrlFragment>().forEach { it.inviteUrl = meetingId }
  }

  companion object {
    @JvmField
    val LOG = Logger(InviteMeetingParticipantsActivity::class.java)
  }
}
