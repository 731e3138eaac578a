/*
 * Presses buttons and list rows on further dialogs and checks what each listener does. The effects
 * checked are audio route and speakerphone changes, lists cleared, accounts removed, settings
 * written, services and activities started, and the analytics events and log lines recorded. As in
 * the other dialog tests, each case opens its screen or fragment, takes the dialog, and acts
 * through press or pick. It then reads the shadows, AppSettings and the analytics events.
 */
package max

import android.accounts.AccountManager
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.cysadex.call.frontend.CallScreen
import com.cysadex.call.frontend.InCallFragment
import com.cysadex.engine.AppService
import com.cysadex.global.frontend.SplashScreenActivity
import com.cysadex.login.frontend.ChooseCallingModeActivity
import com.cysadex.login.frontend.LoginActivity
import com.cysadex.rating.frontend.RatingActivity
import com.cysadex.settings.frontend.SettingsActivity
import com.cysadex.tutorial.frontend.MobileNumberEntryActivity
import com.cysadex.vm.frontend.DeliveryReportActivity
import max.Dialogs.add
import max.Dialogs.events
import max.Dialogs.host
import max.Dialogs.idle
import max.Dialogs.latest
import max.Dialogs.pick
import max.Dialogs.press
import max.Dialogs.show
import max.Dialogs.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DialogClickListenerTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * A getter, so each use reads AppSettings.instance at that moment rather than once at
   * construction.
   */
  private val settings get() = AppSettings.instance

  private fun started(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity

  @Test
  fun theAudioRouteChosenPlaysTheCallThereAndIsReportedWithTheRouteBefore() {
    // Call id 7 must come back as the first value of every "Call audio route changed" event.
    val screen = start(CallScreen::class.java, Intent().putExtra("CALL_ID", 7))
    screen.findViewById<View>(com.cysadex.cp.unyc.R.id.call_audio_route).performClick()
    idle()
    // A lambda, so the dialog is looked up again after the second showAudioRoutes instead of
    // reusing the first one.
    val routes = { ((screen.supportFragmentManager.findFragmentByTag(InCallFragment.TAG) as InCallFragment).dialog as AlertDialog) }
    // Row 1 selects the speaker route and turns speakerphone on; row 2 later selects Bluetooth and
    // turns it off.
    routes().pick(1)
    assertEquals(AudioRoute.SPEAKER, screen.getCallModel().audioRoute)
    assertTrue(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn)
    screen.showAudioRoutes()
    idle()
    routes().pick(2)
    assertEquals(AudioRoute.BLUETOOTH, screen.getCallModel().audioRoute)
    assertFalse(app.getSystemService(AudioManager::class.java).isSpeakerphoneOn)
    // Each route event lists the call id, the route before and the route chosen; the first pick
    // gives 7, 1, 2 and the second 7, 2, 3, as the earlier choice becomes the new route before.
    assertEquals(listOf(listOf("7", "1", "2"), listOf("7", "2", "3")), events("Call audio route changed").map { it.values.toList() })
    // Choosing the speaker records "true" for "Button selected" and choosing Bluetooth records
    // "false".
    assertEquals(listOf("true", "false"), events("Call speaker").map { it["Button selected"] })
    assertEquals("Outgoing", events("Call speaker")[0]["Call type"])
  }

  @Test
  fun clearingTheCallListEmptiesTheListItWasAskedFrom() {
    val list = add(CallListFragment()) as CallListFragment
    list.getViewModel().calls.addAll(listOf("alice", "bob"))
    list.confirmClear()
    idle()
    // latest takes the confirmation dialog that confirmClear shows once idle has run.
    latest().press()
    assertTrue(list.getViewModel().calls.isEmpty())
    // Clearing records two differently named events, the first carrying a Success result.
    assertEquals(listOf(mapOf("Result" to "Success")), events("User - Call history - Clear"))
    assertEquals(1, events("CL clear list").size)
  }

  @Test
  fun okOnThePinningFailureGoesOnToTheMainScreen() {
    val pinning = start(PinningActivity::class.java)
    latest().press()
    assertFalse(pinning.pinningDialogShowing)
    assertEquals("com.cysadex.main.frontend.MainActivity", started(pinning).component!!.className)
    assertTrue(pinning.isFinishing)
  }

  @Test
  fun okAndConfirmTellTheirCallers() {
    var pressed: Int? = null
    // The callback receives the id of the pressed button, which for the default press is
    // BUTTON_POSITIVE.
    show(OkDialog.newInstance("Saved") { pressed = it }).press()
    assertEquals(DialogInterface.BUTTON_POSITIVE, pressed)
    var confirmed = false
    // The listener wraps a lambda that receives the confirm value.
    show(OtpLogoutWarningDialog().apply { listener = LegalNotifierLawfulness { confirmed = it } }).press()
    assertTrue(confirmed)
    // Without a listener, Confirm only closes.
    assertFalse(show(OtpLogoutWarningDialog()).press().isShowing)
  }

  @Test
  fun okOnTheAccountErrorRemovesTheAccountAndStartsTheAppAgainToAddOne() {
    // An account is signed in so OK has one to remove; the error flag set beforehand must end up
    // false.
    ClickHandlersSupport.logIn("alice")
    settings.putBoolean("com.cysadex.cp.unyc.ErrorMessage", true)
    val host = host()
    show(AccountErrorDialog(), host).press()
    assertTrue(host.isFinishing)
    assertEquals(0, AccountManager.get(app).getAccountsByType(AppConfig.ACCOUNT_TYPE).size)
    val splash = started(host)
    assertEquals(SplashScreenActivity::class.java.name, splash.component!!.className)
    assertTrue(splash.getBooleanExtra("ForceAddAccount", false))
    // The default is true, so a missing key would fail the check and only a written false passes.
    assertFalse(settings.getBoolean("com.cysadex.cp.unyc.ErrorMessage", true))
  }

  @Test
  fun okOnTheBatteryJustificationReportsTheRefusedStartsResetsThemAndOpensTheSetting() {
    // Three refused starts are stored; OK must report them as the string "3", reset the count to 0
    // and open the battery optimization request for the app's package.
    settings.putInt(SettingsStore.ATTEMPTS, 3)
    val host = host()
    show(ErrorDialogFragment.newInstance(ErrorDialogFragment.BATTERY_JUSTIFICATION), host).press()
    assertEquals(listOf(mapOf("Forbidden foreground service startup attempts" to "3")), events("User - Battery justification popup"))
    // The default -1 tells a reset to 0 apart from a missing key.
    assertEquals(0, settings.getInt(SettingsStore.ATTEMPTS, -1))
    val request = started(host)
    assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
    assertEquals("package:com.cysadex.cp.unyc", request.dataString)
  }

  @Test
  fun confirmSavesTheCheckboxThenRunsTheListenerAndFailsWithoutEither() {
    var pressed: Int? = null
    // The second argument is the settings key under which the checkbox state is saved.
    val confirm = ConfirmationDialog.newInstance("Sure?", "skipConfirm") { _, which -> pressed = which }
    val dialog = show(confirm)
    confirm.getBinding().checkBox.isChecked = true
    dialog.press()
    assertTrue(settings.getBoolean("skipConfirm", false))
    assertEquals(DialogInterface.BUTTON_POSITIVE, pressed)
    // With no listener the press throws UninitializedPropertyAccessException, yet the key is
    // already written, so the checkbox is saved before the listener is used.
    val noListener = show(ConfirmationDialog.newInstance("Sure?", "other", null))
    assertThrows(UninitializedPropertyAccessException::class.java) { noListener.press() }
    assertTrue(settings.contains("other"))
    // With no key the press throws before the listener runs, so pressed keeps BUTTON_POSITIVE from
    // the first case instead of becoming 0.
    val noName = show(ConfirmationDialog.newInstance("Sure?", null) { _, _ -> pressed = 0 })
    assertThrows(UninitializedPropertyAccessException::class.java) { noName.press() }
    assertEquals(DialogInterface.BUTTON_POSITIVE, pressed)
  }

  @Test
  fun changeOnThePasswordPromptOpensTheSettingsAtThePasswordChange() {
    val host = host()
    PasswordChangePrompt(host).show().press()
    val change = started(host)
    assertEquals(SettingsActivity::class.java.name, change.component!!.className)
    // Both the extra and the category must be present.
    assertTrue(change.getBooleanExtra("ChangePassword", false) && change.hasCategory("CATEGORY_CHANGE_PASSWORD"))
  }

  @Test
  fun yesToRatingOpensTheRatingScreen() {
    val host = host()
    val rating = RatingFragment()
    show(rating, host).press()
    assertTrue(rating.ratingAccepted)
    assertNull(rating.dialog)
    assertEquals(RatingActivity::class.java.name, started(host).component!!.className)
  }

  @Test
  fun yesToAChangedSimGoesOnToWhatTheNewSimNeeds() {
    // Starts a fresh SimChangeActivity with the given extras, presses Yes, and returns the
    // activity it started, or null.
    fun yes(extras: Intent): Intent? {
      val sim = start(SimChangeActivity::class.java, extras)
      latest().press()
      return started(sim)
    }
    // With both needs set, choosing a calling mode comes first and entering a mobile number is not
    // started.
    val mode = yes(Intent().putExtra("CallingModeChangeNeeded", true).putExtra("MobileNumberNeeded", true))!!
    assertEquals(ChooseCallingModeActivity::class.java.name, mode.component!!.className)
    assertTrue(mode.getBooleanExtra("LaunchedFromSettings", false))
    assertEquals(MobileNumberEntryActivity::class.java.name, yes(Intent().putExtra("MobileNumberNeeded", true))!!.component!!.className)
    // With neither extra, Yes starts no activity.
    assertNull(yes(Intent()))
  }

  @Test
  fun resendSendsTheDeliveryReportForOnePersonOrAGroupAndCloses() {
    fun resend(group: Boolean): Intent {
      val report = start(DeliveryReportActivity::class.java, Intent().putExtra("message_id", "m1").putExtra("is_group", group))
      latest().press()
      assertTrue(report.resendRequested && report.isFinishing)
      return shadowOf(app).nextStartedService
    }
    val single = resend(false)
    assertEquals(DeliveryReportActivity.ACTION_SEND_DELIVERY_REPORT, single.action)
    // The type extra is 1 for a single recipient and 2 for a group.
    assertEquals(1, single.getIntExtra("type", 0))
    assertEquals("m1", single.getStringExtra("message_id"))
    val group = resend(true)
    assertEquals(2, group.getIntExtra("type", 0))
    // Each service intent is fed to a started AppService so it logs the report; the expected log
    // order follows the order of this list.
    for (sent in listOf(single, group)) Robolectric.buildService(AppService::class.java, sent).create().startCommand(0, 1)
    assertEquals(listOf("Delivery report for message m1, kind 1", "Delivery report for message m1, kind 2"),
      ShadowLog.getLogsForTag("MessageServer").map { it.msg })
  }
}
