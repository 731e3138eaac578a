/*
 * Clicks call-related controls and checks what they send or open. The outputs checked are service
 * intents read through nextService(), started activities, toasts, screen state and logged
 * analytics events. Screens are started or hosted through the ClickHandlersSupport helpers, and
 * Koin-held objects such as CallRegistrar and AppSettings are set up before the screens that read
 * them.
 */
package max

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cysadex.call.frontend.AddCallActivity
import com.cysadex.call.frontend.CallQualityActivity
import com.cysadex.call.frontend.CallScreen
import com.cysadex.calljump.frontend.CallPullActivity
import com.cysadex.cp.unyc.R
import com.cysadex.pjsip.PJSUA
import max.ClickHandlersSupport.app
import max.ClickHandlersSupport.click
import max.ClickHandlersSupport.events
import max.ClickHandlersSupport.host
import max.ClickHandlersSupport.koin
import max.ClickHandlersSupport.nextService
import max.ClickHandlersSupport.online
import max.ClickHandlersSupport.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClickHandlersCallsTest {
  @Test
  fun callScreenMutesUnmutesAndHangsUpItsCall() {
    val screen = start<CallScreen>(Intent().putExtra("CALL_ID", 4))
    // Discards any service intent queued when the screen opened, so later reads see only the
    // clicks'.
    nextService()
    screen.click(R.id.call_mute)
    assertEquals(true, nextService()!!.getBooleanExtra("MUTE", false))
    screen.click(R.id.call_mute)
    val unmute = nextService()!!
    // The default of true means a missing MUTE extra would fail this check.
    assertEquals("com.cysadex.cp.unyc.call.MUTE" to false, unmute.action to unmute.getBooleanExtra("MUTE", true))
    screen.click(R.id.call_hangup)
    val hangup = nextService()!!
    // The default of −1 means a missing CALL_ID extra would fail.
    assertEquals("com.cysadex.cp.unyc.call.HANGUP_CALL" to 4, hangup.action to hangup.getIntExtra("CALL_ID", -1))
    assertTrue(screen.isFinishing)
  }

  @Test
  fun historyRowAndItsButtonCallBackTheRowsAddress() {
    val fragment = host(androidx.fragment.app.Fragment())
    val adapter = CallHistoryAdapter(fragment, listOf(CallHistoryItem("+441632960001"), CallHistoryItem("+441632960002")))
    val parent = FrameLayout(app)
    // With no convertView, each getView inflates a fresh row. The row click and its call button
    // both call the row's own number.
    adapter.getView(1, null, parent).performClick()
    assertEquals("+441632960002", nextService()!!.getStringExtra("NUMBER"))
    adapter.getView(0, null, parent).findViewById<View>(R.id.call_history_call).performClick()
    val call = nextService()!!
    assertEquals("com.cysadex.cp.unyc.call.CALL" to "+441632960001", call.action to call.getStringExtra("NUMBER"))
    // Both calls log the same event, tagged as coming from call history.
    assertEquals(listOf("User - Call - Start{From=Call history}"), events().distinct())
  }

  @Test
  fun callQualityCallsBackTheOtherParty() {
    val screen = start<CallQualityActivity>(Intent().putExtra("NUMBER", "+441632960003"))
    screen.click(R.id.call_quality_call_back)
    assertEquals("+441632960003", nextService()!!.getStringExtra("NUMBER"))
    assertTrue(screen.isFinishing)
  }

  private fun pullScreen() = start<CallPullActivity>(Intent().putExtra("call id", "dialog-7"))

  @Test
  fun pullingACallMakesItHereAndShowsItInTheCallScreen() {
    online(true)
    // The registration must be set before the SIP manager is created. The pulled call's remote is
    // that address with "?Replaces=" and the pulled call's ID.
    koin<CallRegistrar>().registration = "sip:+441632960010@localhost"
    koin<ServiceManagerHolder>().createSipManager()
    val screen = pullScreen()
    screen.click(R.id.call_pull_jump)
    val pulled = PJSUA.getInstance().calls.last()
    assertEquals("sip:+441632960010@localhost?Replaces=dialog-7", pulled.remote)
    val shown = shadowOf(screen).nextStartedActivity
    // The call screen is opened for the new call's ID.
    assertEquals(CallScreen::class.java.name to pulled.id, shown.component!!.className to shown.getIntExtra("CALL_ID", -1))
    assertTrue(screen.isFinishing)
    assertEquals(listOf("User - Call - Pull{}"), events())
  }

  @Test
  fun pullFailsOfflineOrWithoutASipSession() {
    online(false)
    val offline = pullScreen()
    offline.click(R.id.call_pull_jump)
    assertEquals("No network connection: the call can't be moved.", ShadowToast.getTextOfLatestToast())
    // After the offline refusal, the jump button is still enabled.
    assertTrue(offline.findViewById<View>(R.id.call_pull_jump).isEnabled)

    online(true)
    // This test never calls createSipManager, so the pull fails with a toast and a status line,
    // and the screen stays open.
    val screen = pullScreen()
    screen.click(R.id.call_pull_jump)
    assertEquals("The call could not be moved to this phone.", ShadowToast.getTextOfLatestToast())
    assertEquals("The call could not be moved", screen.findViewById<TextView>(R.id.call_pull_status).text)
    assertFalse(screen.isFinishing)
    // Opened with no "call id" extra, the click reads a lateinit property that was never set.
    assertThrows(UninitializedPropertyAccessException::class.java) { start<CallPullActivity>().click(R.id.call_pull_jump) }
  }

  @Test
  fun addCallSearchOpensTheSearchBarOverTheContacts() {
    val screen = start<AddCallActivity>()
    screen.click(R.id.add_call_search)
    // Search shows the search bar, hides the header and search button, and puts the contacts
    // fragment in search mode.
    assertEquals(View.VISIBLE, screen.getBinding().searchBar.searchContainer.visibility)
    assertEquals(View.GONE, screen.getBinding().header.visibility)
    assertEquals(View.GONE, screen.getBinding().searchButton.visibility)
    assertTrue(screen.getContactsFragment()!!.searchMode)
  }

  @Test
  fun callSettingsOpenTheAccountsCallManagerWhosePriorityListAndCloseGoBack() {
    koin<AppSettings>().putString(CallManagerType.KEY, "Priority")
    val settings = host(CallSettingsFragment())
    val activity = settings.requireActivity() as AppCompatActivity
    settings.click(R.id.call_settings_call_manager)
    val manager = activity.supportFragmentManager.findFragmentById(android.R.id.content) as PriorityCallManagerFragment
    manager.click(R.id.call_manager_priority_list)
    // The priority list opens as a child in call_manager_child, and back removes it.
    val list = manager.childFragmentManager.findFragmentById(R.id.call_manager_child) as PriorityListFragment
    list.click(R.id.priority_list_back)
    assertNull(manager.childFragmentManager.findFragmentById(R.id.call_manager_child))
    manager.click(R.id.call_manager_close)
    // Close returns to the same settings fragment instance.
    assertEquals(settings, activity.supportFragmentManager.findFragmentById(android.R.id.content))

    // Changing the type to "HostedShared" makes the same click open the hosted manager instead.
    koin<AppSettings>().putString(CallManagerType.KEY, "HostedShared")
    settings.click(R.id.call_settings_call_manager)
    assertTrue(activity.supportFragmentManager.findFragmentById(android.R.id.content) is HostedCallManagerFragment)
  }
}
