/*
 * Drives the login flow under Robolectric: the splash screen's routing, the terms and signup
 * screens, the login screen reached through the app's account authenticator, password reset and
 * meeting links. It also checks what a login leaves behind in accounts, settings, the mailbox
 * store and started services. Settings and analytics come from the Koin global context. Tests
 * write settings keys before starting the splash, because the splash routes during setup.
 * loginScreen serves the account request a caller made, and results are read through Robolectric
 * shadows: next started activity or service, latest dialog or toast, and logs.
 */
package com.cysadex.login

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerFuture
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.accounts.OperationCanceledException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cysadex.common.frontend.TextAndCheckboxView
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import com.cysadex.global.App
import com.cysadex.global.frontend.LandingPageActivity
import com.cysadex.global.frontend.SplashScreenActivity
import com.cysadex.login.frontend.IncomingOutgoingSignupActivity
import com.cysadex.login.frontend.LoginActivity
import com.cysadex.login.frontend.PasswordResetActivity
import com.cysadex.login.frontend.PreLoginActivity
import com.cysadex.login.frontend.TermsActivity
import com.cysadex.login.frontend.TermsAndPrivacyDocumentListActivity
import com.cysadex.main.frontend.MainActivity
import com.cysadex.meeting.frontend.MeetingTestSupport.meetingInProgress
import com.cysadex.meeting.frontend.MeetingTestSupport.sent
import com.cysadex.settings.frontend.AboutActivity
import max.Analytics
import max.AppConfig
import max.AppSettings
import max.CallRegistrar
import max.MailboxDbHelper
import max.MailboxProvider
import max.PasswordResetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginTest {
  private val app = RuntimeEnvironment.getApplication()
  private val settings: AppSettings get() = GlobalContext.get().get()
  private val analytics: Analytics get() = GlobalContext.get().get()
  /**
   * Shadow of the account manager. It registers authenticator types and holds the options of the
   * last addAccount request.
   */
  private val accounts get() = shadowOf(AccountManager.get(app))
  /**
   * The app's accounts of its type, read fresh on each access.
   */
  private val appAccounts get() = AccountManager.get(app).getAccountsByType(AppConfig.ACCOUNT_TYPE).toList()

  private fun acceptEula() = settings.putBoolean("com.cysadex.cp.unyc.PrefsEULA", true)

  /**
   * Routing runs during setup, so callers can read the started activity right after this returns.
   */
  private fun splash(intent: Intent = Intent(app, SplashScreenActivity::class.java)) =
    Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()

  /**
   * Plays the system's AccountManager, which Robolectric's doesn't: hands the caller's request (the routing's
   * options, or the account to confirm) to the app's authenticator as its service serves it, opens the login
   * screen it answers with, and gives the caller the screen's answer.
   */
  private fun loginScreen(caller: PreLoginActivity, confirm: Account? = null): LoginActivity {
    // A completed future whose getResult runs the block on every call. It either returns the
    // Bundle or throws to the caller.
    fun answer(result: () -> Bundle) = object : AccountManagerFuture<Bundle> {
      override fun cancel(interrupt: Boolean) = false
      override fun isCancelled() = false
      override fun isDone() = true
      override fun getResult() = result()
      override fun getResult(timeout: Long, unit: TimeUnit?) = result()
    }
    var screen: Intent? = null
    val response = object : IAccountAuthenticatorResponse.Stub() {
      override fun onResult(result: Bundle) {
        // An answer that carries KEY_INTENT names the login screen to open. Any other bundle is
        // the final answer and is handed to the caller at once as a completed future.
        screen = result.getParcelable(AccountManager.KEY_INTENT) ?: return caller.run(answer { result })
      }
      override fun onRequestContinued() {}
      // An error reaches the caller as a future that throws OperationCanceledException with the
      // error's message.
      override fun onError(code: Int, message: String) = caller.run(answer { throw OperationCanceledException(message) })
    }
    shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER) // the system binds the authenticator with it
    val authenticator = IAccountAuthenticator.Stub.asInterface(Robolectric.setupService(AccountAuthenticatorService::class.java)
      .onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
    // A new account gets the options the caller passed to addAccount. A confirmation gets the
    // account to confirm.
    if (confirm == null) authenticator.addAccount(response, AppConfig.ACCOUNT_TYPE, null, null, accounts.nextAddAccountOptions)
    else authenticator.confirmCredentials(response, confirm, null)
    return Robolectric.buildActivity(LoginActivity::class.java, screen).setup().get()
  }

  /**
   * Fills both fields and presses login, then returns the screen so calls can be chained.
   */
  private fun LoginActivity.logIn(number: String, password: String) = apply {
    findViewById<EditText>(R.id.login_number).setText(number)
    findViewById<EditText>(R.id.login_password).setText(password)
    findViewById<Button>(R.id.login_button).performClick()
  }

  /** A new user who has agreed to the terms logs in. */
  private fun logIn(number: String) {
    // Order matters: the EULA and the authenticator type are set before splash(), because the
    // splash makes its account request during setup and loginScreen then serves it.
    acceptEula()
    accounts.addAuthenticator(AppConfig.ACCOUNT_TYPE)
    loginScreen(splash()).logIn(number, "pw")
  }

  @Test
  fun aNewUserWithALinkLogsInThroughTheAppsAuthenticatorAndRegisters() {
    acceptEula()
    // With chat enabled, the login also starts the IM login service, which is checked below.
    settings.putBoolean("com.cysadex.cp.unyc.ChatEnabled", true)
    accounts.addAuthenticator(AppConfig.ACCOUNT_TYPE)
    // This link turns on the UseDevCdap setting, finishes the splash and supplies the number that
    // prefills the login screen.
    val splash = splash(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/login?android_id=cdapdev_abc&subscriber=5551234&password=pw")))
    assertTrue(settings.getBoolean("com.cysadex.cp.unyc.UseDevCdap", false))
    assertTrue(splash.isFinishing)
    val login = loginScreen(splash)
    assertEquals("5551234", login.findViewById<EditText>(R.id.login_number).text.toString())
    login.findViewById<Button>(R.id.login_button).performClick()

    // The login creates exactly one account, named by the number.
    assertEquals(listOf(Account("5551234", AppConfig.ACCOUNT_TYPE)), appAccounts)
    assertEquals("5551234", GlobalContext.get().get<MailboxProvider>().getCurrentMailbox()!!.getAsString("number"))
    assertTrue(settings.getBoolean("com.cysadex.cp.unyc.HasLoggedIn", false))
    // Two services are started in order: the LOGGED_IN action to AppService, then the IM login.
    val loggedIn = shadowOf(app).nextStartedService
    assertEquals("com.cysadex.cp.unyc.call.LOGGED_IN" to AppService::class.java.name, loggedIn.action to loggedIn.component!!.className)
    assertEquals("com.cysadex.cp.unyc.im.IM_LOGIN", shadowOf(app).nextStartedService.action)
    // Running the LOGGED_IN command on a new AppService, then idling the App's SIP thread,
    // registers "sip:" plus the number.
    Robolectric.buildService(AppService::class.java, loggedIn).create().startCommand(0, 1)
    shadowOf(App.sipIntentService!!.looper).idle()
    assertEquals("sip:5551234", GlobalContext.get().get<CallRegistrar>().registration)
    // The splash, which made the account request, opens MainActivity once the login screen
    // finishes.
    assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    assertTrue(login.isFinishing)
  }

  @Test
  fun anEmptyPasswordFailsTheLoginUntilOkIsPressed() {
    // Built without an intent. An empty password sets both loggingIn and loginFailed and shows the
    // "Login failed" dialog.
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get().logIn("5551234", "")
    assertEquals(true to true, login.getViewModel().loggingIn.value to login.getViewModel().loginFailed.value)
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    assertEquals("Login failed", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
    // Pressing OK clears both flags. No account is created and the screen stays open.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
    assertEquals(false to false, login.getViewModel().loggingIn.value to login.getViewModel().loginFailed.value)
    assertEquals(emptyList<Account>(), appAccounts)
    assertFalse(login.isFinishing)
  }

  @Test
  fun aPasswordResetIsAcceptedForASignedInNumberOnly() {
    logIn("5551234")
    val screen = Robolectric.buildActivity(PasswordResetActivity::class.java).setup().get()
    // Types the account and presses request. Any service command that started is run on a new
    // AppService, and the looper is idled so the toast or fragment appears.
    fun request(account: String) {
      screen.findViewById<EditText>(R.id.password_reset_account).setText(account)
      screen.findViewById<Button>(R.id.password_reset_request).performClick()
      shadowOf(app).nextStartedService?.let { Robolectric.buildService(AppService::class.java, it).create().startCommand(0, 1) }
      ShadowLooper.idleMainLooper()
    }
    // An empty entry, an unknown number and the signed-in number lead to three different outcomes;
    // only the last one shows PasswordResetFragment.
    request("")
    assertEquals("Enter your number or email.", ShadowToast.getTextOfLatestToast())
    request("5550000")
    assertEquals("No account was found for that number or email.", ShadowToast.getTextOfLatestToast())
    request("5551234")
    assertTrue(screen.supportFragmentManager.fragments.single() is PasswordResetFragment)
  }

  @Test
  fun aStoredMailboxOpensTheMainScreenOrConfirmsItsNumberAndALostOneDropsTheAccount() {
    logIn("5551234")
    // Once logged in, the splash goes straight to MainActivity.
    assertEquals(MainActivity::class.java.name, shadowOf(splash()).nextStartedActivity.component!!.className)

    // With ForceLogin set, the login screen is reached through confirmCredentials for the stored
    // account and shows its number.
    settings.putBoolean("com.cysadex.cp.unyc.ForceLogin", true)
    val login = loginScreen(splash(), Account("5551234", AppConfig.ACCOUNT_TYPE))
    assertEquals("5551234", login.findViewById<EditText>(R.id.login_number).text.toString())

    // With every mailbox row removed, the next splash removes the app's account.
    GlobalContext.get().get<MailboxDbHelper>().writableDatabase.delete("mailbox", null, null)
    splash()
    assertEquals(emptyList<Account>(), appAccounts)
  }

  @Test
  fun withMeetingsOnALoginNeedingUserGetsTheLandingPageWithTheLink() {
    // With a meetings key and no login, a link carrying android_id opens the landing page. The id
    // and IsFirstActivity are passed on as extras.
    settings.putString("com.cysadex.cp.unyc.AMeetOptions.Key", "key")
    val started = shadowOf(splash(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/l?android_id=42")))).nextStartedActivity
    assertEquals(LandingPageActivity::class.java.name, started.component!!.className)
    assertEquals("42", started.getStringExtra("DYNAMIC_LINK_ANDROID_ID_KEY"))
    assertTrue(started.getBooleanExtra("IsFirstActivity", false))
  }

  @Test
  fun aMeetingLinkReturnsToTheSameMeetingOrLeavesItForAnother() {
    settings.putString("com.cysadex.cp.unyc.AMeetOptions.Key", "key")
    app.startService(Intent(app, AppService::class.java).setAction("com.cysadex.cp.unyc.meeting.JOIN_EXISTING_MEETING").putExtra("meeting id", "111"))
    // The first sent() call takes the join's output, so each later call holds only what one link
    // sent.
    sent()
    val same = splash(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/j/111?pwd=x")))
    assertEquals(listOf("RETURN_TO_MEETING null"), sent())
    assertTrue(ShadowLog.getLogsForTag("MeetingProcessor").any { it.msg == "Returned to meeting 111" })
    assertEquals("111 111", meetingInProgress())
    assertTrue(same.isFinishing)

    splash(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/j/222")))
    // The second link first leaves meeting 111, so its state reads "null 0". After its join, the
    // state reads "222 222".
    assertEquals("null 0", meetingInProgress())
    assertEquals(listOf("JOIN_EXISTING_MEETING 222"), sent())
    assertEquals("222 222", meetingInProgress())
  }

  @Test
  fun aNewCarrierEulaSendsAReturningUserToTheTerms() {
    logIn("5551234")
    // An accepted carrier EULA value of -1 makes a logged-in user's splash open the terms with
    // CLEAR_TOP and log "EULA update required".
    settings.putInt("com.cysadex.cp.unyc.PrefsAcceptedCarrierEULA", -1)
    val started = shadowOf(splash()).nextStartedActivity
    assertEquals(TermsAndPrivacyDocumentListActivity::class.java.name, started.component!!.className)
    assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    assertEquals("EULA update required", analytics.events.last().name)
  }

  @Test
  fun aFailedLoginEndsTheRoutingAndTheAboutMenuOpensAbout() {
    acceptEula()
    val activity = splash()
    // No authenticator type is registered here. Once the looper runs, the splash has finished, and
    // its about menu still starts AboutActivity.
    ShadowLooper.idleMainLooper()
    assertTrue(activity.isFinishing)
    activity.onOptionsItemSelected(RoboMenuItem(R.id.prelogin_menu_about))
    assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
  }

  @Test
  fun termsShowTheAppEulaAndAcceptStartsTheLoginWhoseCancelDeclines() {
    accounts.addAuthenticator(AppConfig.ACCOUNT_TYPE)
    val terms = Robolectric.buildActivity(TermsActivity::class.java).setup().get()
    // The app EULA loads from assets. Accepting it stores true and records the "presented" and
    // "decided" events in that order.
    assertEquals("file:///android_asset/terms.html", shadowOf(terms.findViewById<WebView>(R.id.eulaWebView)).lastLoadedUrl)
    terms.findViewById<Button>(R.id.acceptButton).performClick()
    assertTrue(settings.getBoolean("com.cysadex.cp.unyc.PrefsEULA", false))
    assertEquals("Completed", analytics.events.last().properties["Action completed"])
    assertEquals(listOf("EULA presented", "EULA decided"), analytics.events.map { it.name })
    // Backing out of the login screen reached from the terms sets the EULA setting back to false
    // and finishes the terms screen.
    loginScreen(terms).onBackPressed()
    assertFalse(settings.getBoolean("com.cysadex.cp.unyc.PrefsEULA", true))
    assertTrue(terms.isFinishing)
  }

  @Test
  fun termsDeclineStoresFalseAndClosesAndCanHideTheButtons() {
    settings.putBoolean("com.cysadex.cp.unyc.PrefsEULA", true)
    val terms = Robolectric.buildActivity(TermsActivity::class.java).setup().get()
    terms.findViewById<Button>(R.id.declineButton).performClick()
    assertFalse(settings.getBoolean("com.cysadex.cp.unyc.PrefsEULA", true))
    assertTrue(terms.isFinishing)
    assertEquals("Cancelled", analytics.events.last().properties["Action completed"])

    // With ShowButtons false, the accept and decline row is hidden, which gives a read-only terms
    // screen.
    val readOnly = Robolectric.buildActivity(TermsActivity::class.java,
      Intent(app, TermsActivity::class.java).putExtra("ShowButtons", false)).setup().get()
    assertEquals(View.GONE, readOnly.findViewById<View>(R.id.acceptDeclineButtons).visibility)
  }

  @Test
  fun signupAcceptSetsTheTermsAndLogsInAndTheTermsLinkOpensTheAppTerms() {
    accounts.addAuthenticator(AppConfig.ACCOUNT_TYPE)
    val signup = Robolectric.buildActivity(IncomingOutgoingSignupActivity::class.java).setup().get()
    // Only the app terms link is shown. It opens TermsActivity without buttons.
    assertEquals("View UNYC terms", signup.findViewById<Button>(R.id.showAppTermsView).text)
    assertEquals(View.GONE, signup.findViewById<View>(R.id.showCarrierTermsView).visibility)
    signup.findViewById<Button>(R.id.showAppTermsView).performClick()
    val terms = shadowOf(signup).nextStartedActivity
    assertEquals(TermsActivity::class.java.name, terms.component!!.className)
    assertFalse(terms.getBooleanExtra("ShowButtons", true))

    // Accept sets the EULA, carrier EULA and Signup flags together, before the login starts.
    signup.findViewById<Button>(R.id.acceptButton).performClick()
    for (key in listOf("PrefsEULA", "PrefsCarrierEULA", "Signup")) assertTrue(settings.getBoolean("com.cysadex.cp.unyc.$key", false))
    assertEquals("EULA decided", analytics.events.last().name)
    // A successful login from signup opens MainActivity and finishes signup.
    loginScreen(signup).logIn("5551234", "pw")
    assertEquals(MainActivity::class.java.name, shadowOf(signup).nextStartedActivity.component!!.className)
    assertTrue(signup.isFinishing)
  }

  @Test
  fun aCancelledLoginResetsTheTermsUnlessTheUserHadLoggedInBefore() {
    accounts.addAuthenticator(AppConfig.ACCOUNT_TYPE)
    // Ticks the incoming option, accepts, then backs out of the login screen.
    fun failedSignup(): IncomingOutgoingSignupActivity {
      val signup = Robolectric.buildActivity(IncomingOutgoingSignupActivity::class.java).setup().get()
      signup.findViewById<TextAndCheckboxView>(R.id.incomingView).performClick()
      signup.findViewById<Button>(R.id.acceptButton).performClick()
      loginScreen(signup).onBackPressed()
      return signup
    }
    // Before any earlier login, a cancelled login keeps signup open and resets Signup. Once
    // HasLoggedIn is set, signup finishes and Signup stays true.
    assertFalse(failedSignup().isFinishing)
    assertFalse(settings.getBoolean("com.cysadex.cp.unyc.Signup", true))
    settings.putBoolean("com.cysadex.cp.unyc.HasLoggedIn", true)
    assertTrue(failedSignup().isFinishing)
    assertTrue(settings.getBoolean("com.cysadex.cp.unyc.Signup", false))
  }
}
