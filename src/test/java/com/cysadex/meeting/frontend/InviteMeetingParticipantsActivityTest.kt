/*
 * Exercises the invite-participants screen for meeting 8100000001. open() builds it and idles the
 * looper, and the fragment extension finds the InviteByUrlFragment it hosts. The tests cover the
 * link tab's copy and email actions and the analytics events they log. They also check the
 * dial-out row that an AppSettings flag shows or hides, and how choosing a tab changes the
 * window's soft-input mode and which tab label is bold.
 */
package com.cysadex.meeting.frontend

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.cysadex.cp.unyc.R
import com.cysadex.meeting.frontend.MeetingTestSupport.app
import com.cysadex.meeting.frontend.MeetingTestSupport.events
import com.google.android.material.tabs.TabLayout
import max.AppSettings
import max.InviteByUrlFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InviteMeetingParticipantsActivityTest {
  private fun open(): InviteMeetingParticipantsActivity {
    val intent = Intent(app, InviteMeetingParticipantsActivity::class.java).putExtra("meeting id", "8100000001")
    return Robolectric.buildActivity(InviteMeetingParticipantsActivity::class.java, intent).setup().get().also { ShadowLooper.idleMainLooper() }
  }

  /**
   * single() throws if the screen holds no InviteByUrlFragment or more than one, so a test fails
   * rather than picking one.
   */
  private val InviteMeetingParticipantsActivity.fragment get() = supportFragmentManager.fragments.filterIsInstance<InviteByUrlFragment>().single()

  @Test
  fun theLinkTabCopiesAndEmailsTheMeetingsLink() {
    val screen = open()
    assertEquals("Share meeting URL", screen.findViewById<TabLayout>(R.id.invite_tabs).getTabAt(0)!!.text)
    assertEquals("8100000001", screen.fragment.inviteUrl)

    screen.findViewById<View>(R.id.copy_url_button).performClick()
    // The !! fails the test if copying stored no clip at all.
    val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
    assertEquals("https://localhost/meet/j/8100000001", clip.getItemAt(0).text)
    assertEquals("Meeting URL copied", ShadowToast.getTextOfLatestToast())

    screen.findViewById<View>(R.id.send_email_button).performClick()
    // The started activity carries the real email intent inside EXTRA_INTENT, as a chooser does,
    // so the test unwraps it before checking action and text.
    val email = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SENDTO, email.action)
    // The meeting id is printed grouped 3-3-4, so 8100000001 becomes 810 000 0001.
    assertEquals("You are invited to an instant UNYC Meet meeting.\n\nJoin the meeting: https://localhost/meet/j/8100000001\n\n" +
      "Join by phone: +44 20 7946 0000\nMeeting ID: 810 000 0001", email.getStringExtra(Intent.EXTRA_TEXT))
    // take(2) expects these two to be the first events recorded, in the order the buttons were
    // clicked.
    assertEquals(listOf("Inviting participants to Meeting{From=Copy URL}", "Inviting participants to Meeting{From=Email}"), events().take(2))
  }

  @Test
  fun dialOutShowsOnlyWhenEnabledAndOpensTheDialOutScreen() {
    // With the dial-out flag unset, the dial-out row is hidden.
    assertEquals(View.GONE, open().findViewById<View>(R.id.dial_out_content).visibility)

    // The flag is read when a screen is built, so only the screen opened after this line shows
    // dial-out.
    AppSettings.instance.putBoolean("com.cysadex.cp.unyc.AMeetOptions.DialOutEnabled", true)
    val screen = open()
    assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.dial_out_content).visibility)
    screen.findViewById<View>(R.id.dial_out_button).performClick()
    val dialOut = shadowOf(screen).nextStartedActivity
    assertEquals("com.cysadex.meeting.frontend.DialOutActivity", dialOut.component!!.className)
    assertEquals("8100000001", dialOut.getStringExtra("meeting id"))

    // Turning dial-out off disables only the dial-out button and sets its info text; the email
    // button stays enabled.
    screen.fragment.setDialOutEnabled(false)
    assertFalse(screen.findViewById<View>(R.id.dial_out_button).isEnabled)
    assertTrue(screen.findViewById<View>(R.id.send_email_button).isEnabled)
    assertEquals("Dial-out is not available for this meeting", screen.findViewById<TextView>(R.id.dial_out_info_text).text)
  }

  @Test
  fun tabsSetTheKeyboardAndStyleForTheTabChosen() {
    val screen = open()
    val tabs = screen.findViewById<TabLayout>(R.id.invite_tabs)
    // Adds a second tab at run time so there is a non-link tab to switch to.
    val imTab = tabs.newTab().setText(R.string.invite_im_contacts)
    tabs.addTab(imTab)
    // Finds the tab view's single TextView child; single() throws if the tab has none or several.
    // A null typeface counts as not bold.
    fun bold(tab: TabLayout.Tab) = (0 until tab.view.childCount).map { tab.view.getChildAt(it) }.filterIsInstance<TextView>()
      .single().typeface?.style == android.graphics.Typeface.BOLD

    imTab.select()
    // Choosing the added tab moves the soft-input mode off the link tab's always-hidden value and
    // bolds only that tab's label.
    assertEquals(20, screen.window.attributes.softInputMode)
    assertTrue(bold(imTab))
    assertFalse(bold(tabs.getTabAt(0)!!))

    tabs.getTabAt(0)!!.select()
    assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, screen.window.attributes.softInputMode)
    assertTrue(bold(tabs.getTabAt(0)!!))
    assertFalse(bold(imTab))
  }
}
