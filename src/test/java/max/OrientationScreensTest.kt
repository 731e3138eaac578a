/*
 * Checks the orientation handling shared by app screens under Robolectric: the requested
 * orientation taken from settings, the rotate buttons and the app-wide turn they trigger, the
 * one-time default-orientation dialog, and the screen-off watch together with page analytics.
 * Settings are fetched from Koin on each access rather than held by the test. The tests read back
 * flags and recorded analytics events by name to check what the screens did.
 */
package max

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.cysadex.call.frontend.InVideoCallActivity
import com.cysadex.global.frontend.IncomingCallOrMeetingPlaceholderActivity
import com.cysadex.main.frontend.MainActivity
import com.cysadex.settings.frontend.SettingsActivity
import max.Dialogs.events
import max.Dialogs.idle
import max.Dialogs.latest
import max.Dialogs.press
import max.Dialogs.start
import max.OrientationListener.Orientation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrientationScreensTest {
  private val app = RuntimeEnvironment.getApplication()
  private val settings get() = GlobalContext.get().get<OrientationSettings>()

  /** A screen that names its page. */
  class PageScreen : BaseOrientationActivity() {
    // Returns CALL_HISTORY, which the page-viewed event records as Call history.
    override fun getActiveRequest() = ContactAddressType.CALL_HISTORY
  }

  @Test
  fun aScreenTakesTheOrientationSetAndItsRotateButtonTurnsTheApp() {
    // A landscape fallback makes the screen request sensor landscape, so its buttons offer
    // portrait.
    settings.setFallbackOrientation(Orientation.LANDSCAPE)
    val main = start(MainActivity::class.java)
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.requestedOrientation)
    assertEquals(Orientation.LANDSCAPE, main.appOrientation)
    // The rotate buttons are on the window, hidden, offering portrait to a landscape app.
    val left = main.leftRotateButton!!
    assertTrue(left.root.isAttachedToWindow && main.rightRotateButton!!.root.isAttachedToWindow)
    assertEquals(View.GONE, left.root.visibility)
    assertEquals(app.getString(com.cysadex.cp.unyc.R.string.rotate_to_portrait), left.rotateText.text.toString())
    // Held upright, the device shows a button; pressing it turns the app to portrait.
    main.orientationListener.onOrientationChanged(0)
    assertEquals(View.VISIBLE, left.root.visibility)
    left.rotateButton.performClick()
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
    // Turning the app stores OrientationSwitched, which the dialog test uses as its trigger.
    assertTrue(settings.getBoolean("OrientationSwitched", false))
    assertEquals(View.GONE, left.root.visibility)
    // Paused, the screen takes its buttons off the window.
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    val root = controller.get().leftRotateButton!!.root
    // Pausing detaches the button root from the window and clears the field to null.
    controller.pause()
    assertFalse(root.isAttachedToWindow)
    assertNull(controller.get().leftRotateButton)
    // So does one gone into multi-window mode since it resumed.
    val split = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    val splitRoot = split.get().rightRotateButton!!.root
    // Switching to multi-window after resume is enough for the pause to detach the buttons too.
    shadowOf(split.get()).setInMultiWindowMode(true)
    split.pause()
    assertFalse(splitRoot.isAttachedToWindow)
    // No rotate buttons on a video call; a placeholder keeps the orientation it has.
    assertNull(start(InVideoCallActivity::class.java, Intent().putExtra("CALL_ID", 1)).leftRotateButton)
    val placeholder = start(IncomingCallOrMeetingPlaceholderActivity::class.java)
    // The placeholder requests unspecified yet reports portrait, even with the landscape fallback
    // set above.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, placeholder.requestedOrientation)
    assertEquals(Orientation.PORTRAIT, placeholder.appOrientation)
  }

  @Test
  fun theMainScreenAsksOnceAboutTheDefaultOrientationAfterTheAppWasTurned() {
    // Before any turn, no dialog is shown at all.
    assertFalse(start(MainActivity::class.java).orientationDialog != null)
    settings.putBoolean("OrientationSwitched", true)
    val main = start(MainActivity::class.java)
    // Declining dismisses the dialog, marks it seen, logs one No thanks event under each of the
    // two names, and starts nothing.
    val dialog = latest().press(AlertDialog.BUTTON_NEGATIVE)
    assertFalse(dialog.isShowing)
    assertTrue(settings.getBoolean("OrientationPopupSeenDialog", false))
    assertEquals(listOf(mapOf("Selected option" to "No thanks")), events("Set default orientation dialog option selected"))
    assertEquals(listOf(mapOf("Action" to "No thanks")), events("Orientation - Restart dialog"))
    assertNull(shadowOf(main).nextStartedActivity)
    // Seen: not asked again. Asked again, "Go to settings" opens the settings.
    start(MainActivity::class.java)
    // With the seen flag set, starting again shows no new dialog, so the latest is still the
    // dismissed one.
    assertSame(dialog, latest())
    settings.putBoolean("OrientationPopupSeenDialog", false)
    val again = start(MainActivity::class.java)
    // The default press takes Go to settings, which opens SettingsActivity and sets the seen flag
    // again.
    latest().press()
    assertEquals(SettingsActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    assertTrue(settings.getBoolean("OrientationPopupSeenDialog", false))
    assertEquals("Go to settings", events("Set default orientation dialog option selected").last()["Selected option"])
  }

  @Test
  fun aScreenWatchesTheScreenWhileUpAndRecordsItsPage() {
    val controller = Robolectric.buildActivity(PageScreen::class.java).setup()
    idle()
    val screen = controller.get()
    // Setup records one page-viewed event named from getActiveRequest.
    assertEquals(listOf(mapOf("Page" to "Call history")), events("Page viewed"))
    // The screen going off covers it; the user coming back uncovers it.
    app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
    idle()
    assertTrue(screen.dialogShown)
    app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
    idle()
    assertFalse(screen.dialogShown)
    // Gone, it stops watching.
    controller.pause().stop().destroy()
    app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
    idle()
    assertFalse(screen.screenController.screenCoveredFlow.value)
  }
}
