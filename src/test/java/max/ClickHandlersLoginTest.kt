/*
 * Robolectric tests for the buttons of the sign-in and login-step screens. Each test presses views
 * through ClickHandlersSupport and checks the status text, dialogs, started activities, requested
 * permissions, sent SMS, stored passwords or listener calls that result. Several tests stage
 * device state between presses, such as putting the device online, registering an email app or
 * granting permissions, so the same button is seen taking a different path. Some state outlives a
 * test, such as AzureAuthProvider.accountClient, which the sign-in test sets back to null at its
 * end.
 */
package max

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.telephony.SmsManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cysadex.cp.unyc.R
import com.cysadex.login.changepassword.ChangeExpiredPasswordActivity
import com.cysadex.login.frontend.FindLoginDetailsActivity
import com.cysadex.login.frontend.SmsValidationFragment
import com.cysadex.main.frontend.MainActivity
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ClickHandlersLoginTest {
  /**
   * Reads the fragment's status line as a plain string for comparison.
   */
  private fun status(fragment: SignInFragment) = fragment.requireView().findViewById<TextView>(R.id.sign_in_status).text.toString()

  @Test
  fun signInButtonAndLinkSignInAndShowTheOutcome() {
    val fragment = host(SignInFragment())
    fragment.click(R.id.sign_in_button)
    // With no network and no client id yet, pressing sign-in is expected to report that sign-in is
    // not initialized.
    assertEquals("Sign-in failed: Sign-in is not initialized", status(fragment))

    online()
    // Both the internet capability and a client id are in place before the link is pressed; only
    // the prefix of the resulting status is checked.
    koin<AppSettings>().putString(AppSettings.CLIENT_ID_KEY, "client-1")
    fragment.click(R.id.sign_in_link)
    assertTrue(status(fragment).startsWith("Signed in as "))
    // Clears the client so later tests in the same process do not start with it set.
    AzureAuthProvider.accountClient = null
  }

  @Test
  fun openEmailSaysThereIsNoAppOrOffersTheEmailApps() {
    val screen = start<FindLoginDetailsActivity>()
    screen.click(R.id.find_login_details_open_email)
    assertEquals("There is no app on this device that can send email.",
      ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
    // Finding no email app is also reported as an analytics event with a failure result.
    assertEquals("User - Onboard - Open email app{Result=Failure - No application}", events().last())

    val mail = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.mail"; name = "Inbox" } }
    // Registers one app that answers a mailto SENDTO intent, so the next press finds an email app
    // and offers a chooser dialog instead of the message.
    shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO).setData(android.net.Uri.parse("mailto:")), mail)
    screen.click(R.id.find_login_details_open_email)
    val chooser = ShadowDialog.getLatestDialog() as AlertDialog
    // Picking the first chooser entry is expected to start an activity in that app's package and
    // report success.
    shadowOf(chooser.listView).performItemClick(0)
    assertEquals("org.example.mail", shadowOf(screen).nextStartedActivity.`package`)
    assertEquals("User - Onboard - Open email app{Result=Success}", events().last())
  }

  /**
   * Parameters of the last text message sent through the shadow SmsManager.
   */
  private fun lastSms() = shadowOf(app.getSystemService(SmsManager::class.java)).lastSentTextMessageParams

  @Test
  fun validationSmsAsksForThePermissionsFirstThenGoesToTheNumber() {
    val fragment = host(SmsValidationFragment())
    fragment.click(R.id.sms_validation_send)
    // With the number field still empty, pressing send asks for no permission at all.
    assertNull(shadowOf(fragment.requireActivity()).lastRequestedPermission)

    fragment.requireView().findViewById<EditText>(R.id.sms_validation_number).setText("+441632960007")
    fragment.click(R.id.sms_validation_send)
    // Once a number is entered, send requests permissions including SEND_SMS, and the send button
    // is disabled.
    assertTrue(shadowOf(fragment.requireActivity()).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.SEND_SMS))
    assertFalse(fragment.requireView().findViewById<View>(R.id.sms_validation_send).isEnabled)

    // Grants every permission of every PermissionGroup, so the next press can send the SMS.
    shadowOf(app).grantPermissions(*PermissionGroup.getAllGroups().flatMap { it.permissions.toList() }.toTypedArray())
    fragment.click(R.id.sms_validation_send)
    assertEquals("+441632960007", lastSms().destinationAddress)
    // The message carries the fragment's current code; after send again, fragment.code is read
    // anew for the comparison, and no progress dialog is left showing.
    assertEquals("Your validation code is ${fragment.code}", lastSms().text)

    fragment.click(R.id.sms_validation_send_again)
    assertEquals("Your validation code is ${fragment.code}", lastSms().text)
    assertFalse(fragment.getProgressDialog().isShowing)
  }

  @Test
  fun expiredPasswordIsReplacedOnlyWhenBothEntriesMatch() {
    // The account name matches the number logged in below, so the password change has an account
    // to update.
    val account = Account("0123", AppConfig.ACCOUNT_TYPE)
    ClickHandlersSupport.logIn(account.name)
    val screen = start<ChangeExpiredPasswordActivity>()
    // Only the new password is entered, so submitting is expected to show the mismatch error.
    screen.findViewById<EditText>(R.id.change_password_new).setText("n3w-Pass")
    screen.click(R.id.change_password_submit)
    assertEquals("The passwords don't match.", screen.findViewById<TextView>(R.id.change_password_error).text)
    screen.findViewById<EditText>(R.id.change_password_confirm).setText("n3w-Pass")
    screen.click(R.id.change_password_submit)
    // Once both entries match, the new password is stored on the account and a dialog is shown.
    assertEquals("n3w-Pass", AccountManager.get(app).getPassword(account))
    assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)

    // A fresh screen's cancel button finishes it.
    start<ChangeExpiredPasswordActivity>().apply { click(R.id.change_password_cancel) }.also { assertTrue(it.isFinishing) }
  }

  @Test
  fun loginStepButtonsTellTheirListenersOrMoveOn() {
    val told = mutableListOf<String>()
    host(SimCheckFragment()).apply { listener = SimCheckFragment.Listener { told += "different SIM" } }.click(R.id.sim_check_different_sim)
    host(RetryFragment()).apply { listener = RetryFragment.Listener { told += "retry" } }.click(R.id.retry_try_again)
    host(ShareContactsFragment()).apply { listener = ShareContactsFragment.Listener { told += "share" } }.click(R.id.share_contacts_button)
    // Each listener is called once, in the order the buttons were pressed.
    assertEquals(listOf("different SIM", "retry", "share"), told)

    val enter = host(EnterAppFragment())
    enter.click(R.id.enter_app_button)
    // Entering the app starts MainActivity and finishes the login screen.
    assertEquals(MainActivity::class.java.name, shadowOf(enter.requireActivity()).nextStartedActivity.component!!.className)
    assertTrue(enter.requireActivity().isFinishing)
    assertTrue(host(CompletionFragment()).also { it.click(R.id.completion_done) }.requireActivity().isFinishing)
    // The completion and base login step buttons both finish their host activity.
    assertTrue(host(LoginBaseFragment()).also { it.click(R.id.login_step_action) }.requireActivity().isFinishing)
  }

  @Test
  fun permissionPromptAsksForTheMissingPermissions() {
    val prompt = host(PermissionPromptFragment())
    prompt.click(R.id.permission_prompt_allow)
    val asked = shadowOf(prompt.requireActivity()).lastRequestedPermission.requestedPermissions.toList()
    // No permission is granted in this test, so every permission of the DEFAULT groups is
    // expected; the lists are compared, so group order matters too.
    assertEquals(PermissionSet.DEFAULT.groups.flatMap { it.permissions.toList() }, asked)
  }

  @Test
  fun searchBarCloseClearsTheSearchAndShowsTheTitleAgain() {
    val screen = start<ServiceProviderSelectionActivity>()
    // The search state is staged directly on the binding: bar visible, title hidden, text typed.
    screen.getBinding().searchBar.root.visibility = View.VISIBLE
    screen.getBinding().titleBar.visibility = View.GONE
    screen.getBinding().searchBar.searchInput.setText("north")
    // Close is expected to clear the text, hide the bar and show the title again.
    screen.click(R.id.service_provider_search_close)
    assertEquals("", screen.getBinding().searchBar.searchInput.text.toString())
    assertEquals(View.GONE, screen.getBinding().searchBar.root.visibility)
    assertEquals(View.VISIBLE, screen.getBinding().titleBar.visibility)
  }
}
