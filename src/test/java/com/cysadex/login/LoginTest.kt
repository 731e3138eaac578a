package com.cysadex.login

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.cysadex.common.frontend.TextAndCheckboxView
import com.cysadex.cp.unyc.R
import com.cysadex.engine.AppService
import com.cysadex.global.frontend.LandingPageActivity
import com.cysadex.global.frontend.SplashScreenActivity
import com.cysadex.login.frontend.IncomingOutgoingSignupActivity
import com.cysadex.login.frontend.TermsActivity
import com.cysadex.login.frontend.TermsAndPrivacyDocumentListActivity
import com.cysadex.main.frontend.MainActivity
import com.cysadex.meeting.frontend.MeetingTestSupport.meetingInProgress
import com.cysadex.meeting.frontend.MeetingTestSupport.sent
import com.cysadex.settings.frontend.AboutActivity
import max.Analytics
import max.AppConfig
import max.AppSettings
import max.MailboxDbHelper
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
import org.robolectric.shadows.ShadowLooper
import us.zoom.sdk.ZoomSDK

@RunWith(RobolectricTestRunner::class)
class LoginTest {
  private val app = RuntimeEnvironment.getApplication()
  private val settings: AppSettings get() = GlobalContext.get().get()
  private val analytics: Analytics get() = GlobalContext.get().get()
  private val accounts get() = shadowOf(AccountManager.get(app))

  private fun acceptEula() = settings.putBoolean("com.cysadex.cp.unyc.PrefsEULA", true)

  private fun addMailbox(number: String) {
    GlobalContext.get().get<MailboxDbHelper>().writableDatabase.insert("mailbox", null,
      ContentValues().apply { put("number", number); put("current", 1) })
  }

  private fun splash(intent: Intent = Intent(app, SplashScreenActivity::class.java)) =
    Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()

  @Test
  fun firstRunAddsTheAccountWithTheLinkAndDropsStaleAccounts() {
    acceptEula()
    accounts.addAuthenticator(AppConfig.ACCOUNT_TYPE)
    accounts.addAccount(Account("0123", AppConfig.ACCOUNT_TYPE))
    val link = Uri.parse("https://localhost/login?android_id=cdapdev_abc&subscriber=5551234&password=pw")
    val activity = splash(Intent(Intent.ACTION_VIEW, link))
    assertEquals(0, AccountManager.get(app).getAccountsByType(AppConfig.ACCOUNT_TYPE).size)
    val options = accounts.peekNextAddAccountOptions()
    assertEquals("abc", options.getString("DYNAMIC_LINK_ANDROID_ID_KEY"))
    assertEquals("5551234", options.getString("DYNAMIC_LINK_SUBSCRIBER_KEY"))
    assertTrue(settings.getBoolean("com.cysadex.cp.unyc.UseDevCdap", false))
    assertTrue(activity.isFinishing)
  }

  @Test
  fun aStoredMailboxOpensTheMainScreenOrAsksForCredentialsWhenLoginIsForced() {
    acceptEula()
    addMailbox("5551234")
    val main = shadowOf(splash()).nextStartedActivity
    assertEquals(MainActivity::class.java.name, main.component!!.className)

    settings.putBoolean("com.cysadex.cp.unyc.ForceLogin", true)
    val confirm = splash()
    ShadowLooper.idleMainLooper()
    assertNull(shadowOf(confirm).nextStartedActivity)
    assertTrue(confirm.isFinishing)
  }

  @Test
  fun withMeetingsOnALoginNeedingUserGetsTheLandingPageWithTheLink() {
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
    sent()
    val sdk = ZoomSDK.getInstance().meetingService
    val same = splash(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/j/111?pwd=x")))
    assertFalse(sdk.isMeetingShown)
    assertEquals(listOf("RETURN_TO_MEETING null"), sent())
    assertTrue(sdk.isMeetingShown)
    assertTrue(same.isFinishing)

    splash(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/j/222")))
    assertEquals("null 0", meetingInProgress())
    assertEquals(listOf("JOIN_EXISTING_MEETING 222"), sent())
    assertEquals("222 222", meetingInProgress())
  }

  @Test
  fun aNewCarrierEulaSendsAReturningUserToTheTerms() {
    acceptEula()
    settings.putBoolean("com.cysadex.cp.unyc.HasLoggedIn", true)
    settings.putInt("com.cysadex.cp.unyc.PrefsAcceptedCarrierEULA", -1)
    addMailbox("5551234")
    val started = shadowOf(splash()).nextStartedActivity
    assertEquals(TermsAndPrivacyDocumentListActivity::class.java.name, started.component!!.className)
    assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    assertEquals("EULA update required", analytics.events.last().name)
  }

  @Test
  fun aFailedLoginEndsTheRoutingAndTheAboutMenuOpensAbout() {
    acceptEula()
    val activity = splash()
    ShadowLooper.idleMainLooper()
    assertTrue(activity.isFinishing)
    activity.onOptionsItemSelected(RoboMenuItem(R.id.prelogin_menu_about))
    assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
  }

  @Test
  fun termsShowTheAppEulaAndAcceptStartsTheLoginWhoseFailureDeclines() {
    val terms = Robolectric.buildActivity(TermsActivity::class.java).setup().get()
    assertEquals("file:///android_asset/terms.html", shadowOf(terms.findViewById<WebView>(R.id.eulaWebView)).lastLoadedUrl)
    terms.findViewById<Button>(R.id.acceptButton).performClick()
    assertTrue(settings.getBoolean("com.cysadex.cp.unyc.PrefsEULA", false))
    assertEquals("Completed", analytics.events.last().properties["Action completed"])
    assertEquals(listOf("EULA presented", "EULA decided"), analytics.events.map { it.name })
    accounts.addAccount(Account("5551234", AppConfig.ACCOUNT_TYPE))
    ShadowLooper.idleMainLooper()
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

    val readOnly = Robolectric.buildActivity(TermsActivity::class.java,
      Intent(app, TermsActivity::class.java).putExtra("ShowButtons", false)).setup().get()
    assertEquals(View.GONE, readOnly.findViewById<View>(R.id.acceptDeclineButtons).visibility)
  }

  @Test
  fun signupAcceptSetsTheTermsAndLogsInAndTheTermsLinkOpensTheAppTerms() {
    accounts.addAuthenticator(AppConfig.ACCOUNT_TYPE)
    val signup = Robolectric.buildActivity(IncomingOutgoingSignupActivity::class.java).setup().get()
    assertEquals("View UNYC terms", signup.findViewById<Button>(R.id.showAppTermsView).text)
    assertEquals(View.GONE, signup.findViewById<View>(R.id.showCarrierTermsView).visibility)
    signup.findViewById<Button>(R.id.showAppTermsView).performClick()
    val terms = shadowOf(signup).nextStartedActivity
    assertEquals(TermsActivity::class.java.name, terms.component!!.className)
    assertFalse(terms.getBooleanExtra("ShowButtons", true))

    signup.findViewById<Button>(R.id.acceptButton).performClick()
    for (key in listOf("PrefsEULA", "PrefsCarrierEULA", "Signup")) assertTrue(settings.getBoolean("com.cysadex.cp.unyc.$key", false))
    assertEquals("EULA decided", analytics.events.last().name)
    accounts.addAccount(Account("5551234", AppConfig.ACCOUNT_TYPE))
    ShadowLooper.idleMainLooper()
    assertEquals(MainActivity::class.java.name, shadowOf(signup).nextStartedActivity.component!!.className)
    assertTrue(signup.isFinishing)
  }

  @Test
  fun aFailedLoginResetsTheTermsUnlessTheUserHadLoggedInBefore() {
    fun failedSignup(): IncomingOutgoingSignupActivity {
      val signup = Robolectric.buildActivity(IncomingOutgoingSignupActivity::class.java).setup().get()
      signup.findViewById<TextAndCheckboxView>(R.id.incomingView).performClick()
      signup.findViewById<Button>(R.id.acceptButton).performClick()
      accounts.addAccount(Account("5551234", AppConfig.ACCOUNT_TYPE))
      ShadowLooper.idleMainLooper()
      return signup
    }
    assertFalse(failedSignup().isFinishing)
    assertFalse(settings.getBoolean("com.cysadex.cp.unyc.Signup", true))
    settings.putBoolean("com.cysadex.cp.unyc.HasLoggedIn", true)
    assertTrue(failedSignup().isFinishing)
    assertTrue(settings.getBoolean("com.cysadex.cp.unyc.Signup", false))
  }
}
