/*
 * Robolectric tests for buttons across several screens: back and close buttons, settings dialogs,
 * the callback number chooser, tutorial paging, the empty-trash confirmation, emergency location
 * permission, the chat text sender and overlays. Each test presses views through
 * ClickHandlersSupport, which idles the main looper after every press, then checks finishing
 * state, analytics events, saved settings, toasts or the service intent that was started. The
 * events test compares the whole event list, so its presses must happen in the order written.
 */
package max

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.cysadex.contacts.frontend.ChooseContactNumberActivity
import com.cysadex.cp.unyc.R
import com.cysadex.ctd.frontend.CTDCallStatusActivity
import com.cysadex.emergencycalling.frontend.EmergencyCallingActivity
import com.cysadex.im.frontend.IMNewActivity
import com.cysadex.im.frontend.textsender.TextSenderFragment
import com.cysadex.rating.frontend.RatingActivity
import com.cysadex.settings.frontend.AboutActivity
import com.cysadex.settings.frontend.CallingModeAdvancedOptionsActivity
import com.cysadex.settings.frontend.ReportAProblemActivity
import com.cysadex.tutorial.frontend.TutorialActivity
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClickHandlersScreensTest {
  @Test
  fun backAndCloseButtonsLeaveTheirScreens() {
    // Each screen is started and has its back or close button pressed while the list is built, so
    // the loop only checks the results.
    for (screen in listOf(start<IMNewActivity>().also { it.click(R.id.im_new_back) },
      start<ChooseContactNumberActivity>().also { it.click(R.id.choose_contact_number_back) },
      start<ActivityPresenter>().also { it.click(R.id.activity_presenter_back) },
      start<BackPressScreen>().also { it.click(R.id.back_press_screen_back) },
      start<RatingActivity>().also { it.click(R.id.rating_close) },
      start<CTDCallStatusActivity>().also { it.click(R.id.ctd_call_hide) })) {
      // The class name is the failure message, so a failure names the screen that stayed open.
      assertTrue(screen.javaClass.simpleName, screen.isFinishing)
    }
  }

  @Test
  fun settingsAndReportScreensReportTheirClicks() {
    start<AboutActivity>().click(R.id.about_server_status)
    val report = start<ReportAProblemActivity>().also { it.click(R.id.report_a_problem_cancel) }
    assertTrue(report.isFinishing)
    // A blank hosted fragment only provides an activity whose fragment manager can show the
    // dialogs.
    val activity = host(androidx.fragment.app.Fragment()).requireActivity()
    for (dialog in listOf(SecurityEmailDialog(), ChangePasswordDialog())) {
      dialog.show(activity.supportFragmentManager, null)
      ShadowLooper.idleMainLooper()
      // Pressing OK is expected to dismiss each dialog and report which setting changed.
      dialog.click(R.id.setting_changed_ok)
      assertFalse(dialog.isAdded)
    }
    // Events are compared in full and in press order: the About page view, the cancelled report,
    // then both setting dialogs.
    assertEquals(listOf("Viewed page{Page=2}", "Feedback{Result=Cancelled dialog}", "Setting changed{Setting changed=Security email}",
      "Setting changed{Setting changed=Password}"), events())
  }

  @Test
  fun callFromRowChoosesTheCallbackNumberWhichIsSaved() {
    val screen = start<CallingModeAdvancedOptionsActivity>(Intent().putExtra("callback numbers", arrayOf("+441632960020", "+441632960021")))
    screen.click(R.id.ctd_call_from)
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    // The first of the two passed numbers is checked when the chooser opens.
    assertEquals(0, dialog.listView.checkedItemPosition)
    shadowOf(dialog.listView).performItemClick(1)
    // Picking the second row shows it on the screen and stores it under CALLBACK_NUMBER_KEY.
    assertEquals("+441632960021", screen.findViewById<TextView>(R.id.ctd_call_from_number).text)
    assertEquals("+441632960021", koin<AppSettings>().getString(CallingModeAdvancedOptionsActivity.CALLBACK_NUMBER_KEY, null))
  }

  @Test
  fun tutorialNextPagesThenEndsTheTutorial() {
    val screen = start<TutorialActivity>()
    val pager = screen.findViewById<ViewPager>(R.id.tutorial_pager)
    screen.click(R.id.tutorial_next)
    screen.click(R.id.tutorial_next)
    // Two presses move the pager from page 0 to page 2 without ending the tutorial.
    assertEquals(2, pager.currentItem)
    assertFalse(screen.isFinishing)
    screen.click(R.id.tutorial_next)
    // The next press, made on page 2, finishes the screen and records that the tutorial was shown.
    assertTrue(screen.isFinishing)
    assertTrue(koin<AppSettings>().getBoolean(TutorialActivity.SHOWN_KEY, false))
  }

  @Test
  fun emptyDeletedItemsAsksToConfirm() {
    val trash = host(EmptyTrashFragment())
    trash.click(R.id.empty_trash_button)
    // The confirmation is added to the trash fragment's own fragment manager under this tag, with
    // the trash fragment as its deprecated target fragment.
    val confirm = trash.parentFragmentManager.findFragmentByTag("ConfirmEmptyDialog") as EmptyDeletedItemsFragment
    assertEquals(trash, @Suppress("DEPRECATION") confirm.targetFragment)
    assertTrue(confirm.dialog!!.isShowing)
  }

  @Test
  fun emergencyCallingAsksForTheLocationOrSaysItIsAllowed() {
    val screen = start<EmergencyCallingActivity>()
    screen.click(R.id.emergency_calling_request_permission)
    // Only fine location is requested while it is missing.
    assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    screen.click(R.id.emergency_calling_request_permission)
    // Once it is granted, the same button shows a status text instead of asking again.
    assertEquals("Emergency calls will give your location.", screen.findViewById<TextView>(R.id.emergency_calling_status).text)
  }

  @Test
  fun attachingAFileNeedsTheNetworkAndAnOnlineRecipientAndSendSendsTheText() {
    val sender = host(TextSenderFragment().apply { arguments = Bundle().apply { putString("recipient", "bob@chat") } })
    sender.click(R.id.text_sender_attach_file)
    // Without a network one toast is shown; once online but with the recipient offline, a
    // different toast is shown.
    assertEquals("No network connection. Check your connection and try again.", ShadowToast.getTextOfLatestToast())
    online()
    sender.click(R.id.text_sender_attach_file)
    assertEquals("The recipient is offline, so files can't be sent.", ShadowToast.getTextOfLatestToast())
    // With the recipient online, the menu closes and the picked file is sent (ImFilesTest).

    sender.requireView().findViewById<EditText>(R.id.text_sender_input).setText(" Hello ")
    // The typed " Hello " is sent trimmed, as a SEND_MESSAGE service intent whose conversation id
    // is the recipient from the arguments.
    sender.click(R.id.text_sender_send)
    val message = nextService()!!
    assertEquals("com.cysadex.cp.unyc.im.SEND_MESSAGE" to "Hello", message.action to message.getStringExtra(Intent.EXTRA_TEXT))
    assertEquals("bob@chat", message.getStringExtra("conversation id"))
  }

  @Test
  fun overlaysCloseAndRunTheirActionsAndTheInputShowsItsCursorWhenTapped() {
    val activity = host(androidx.fragment.app.Fragment()).requireActivity()
    val actions = mutableListOf<String>()
    val info = InfoOverlay().apply { onAction = { actions += "info" }; arguments = Bundle().apply { putString("info", "i") } }
    val message = MessageOverlay().apply { onAction = { actions += "message" }; arguments = Bundle().apply { putString("message", "m") } }
    for (overlay in listOf(info, message)) {
      overlay.show(activity.supportFragmentManager, null)
      ShadowLooper.idleMainLooper()
      // The action button runs onAction once and close dismisses the overlay; each overlay gets
      // its text through its arguments.
      overlay.click(R.id.action)
      overlay.click(R.id.overlay_close)
      assertFalse(overlay.isAdded)
    }
    assertEquals(listOf("info", "message"), actions)

    val input = host(InputFieldFragment()).requireView().findViewById<EditText>(R.id.input_field)
    // The input hides its cursor until it is tapped.
    assertFalse(input.isCursorVisible)
    input.performClick()
    assertTrue(input.isCursorVisible)
  }
}
