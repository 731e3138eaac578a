/*
 * Drives the positive, negative or list choices of the app's dialogs and checks the effect each
 * has outside the dialog. The effects checked are activity or service intents started, extras
 * removed from the host intent, analytics events recorded, screens finishing, and lists or
 * settings changed. Each test opens a screen with start or host, reaches the dialog through show
 * or latest, and acts with press or pick. It then reads the results from the Robolectric shadows
 * of the application and activity, whose next-started calls take queued intents one at a time.
 */
package max

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import com.cysadex.call.frontend.PostDialDialogActivity
import com.cysadex.cp.unyc.R
import com.cysadex.im.frontend.conversation.IMFragment
import com.cysadex.im.frontend.textsender.TextSenderFragment
import com.cysadex.login.changepassword.ChangeExpiredPasswordActivity
import com.cysadex.main.frontend.MainActivity
import com.cysadex.meeting.frontend.MeetingTestSupport
import com.cysadex.rating.frontend.RatingActivity
import com.cysadex.settings.frontend.ReportAProblemActivity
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
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DialogClickHandlerTest {
  /**
   * The application context, whose shadow records the services the dialogs start.
   */
  private val app = RuntimeEnvironment.getApplication()

  /**
   * Takes the next activity intent the given activity started off its shadow's queue, or null when
   * none is left.
   */
  private fun started(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity

  @Test
  fun theImageSourcePickedOpensTheCameraOrTheGallery() {
    val camera = start(ImageCropActivity::class.java)
    // ImageCropActivity shows its source chooser when started; row 0 must request camera capture
    // and row 1 the content picker, each on its own activity so each shadow holds only its own
    // request.
    latest().pick(0)
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).nextStartedActivityForResult.intent.action)
    val gallery = start(ImageCropActivity::class.java)
    latest().pick(1)
    assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(gallery).nextStartedActivityForResult.intent.action)
  }

  @Test
  fun continueHasTheServiceSendTheRestOfTheNumber() {
    // The call id 3 and the remaining digits "123" must come back unchanged as extras on the
    // service intent.
    val postDial = start(PostDialDialogActivity::class.java, Intent().putExtra("CALL_ID", 3).putExtra("POSTDIAL", "123"))
    latest().press()
    val sent = shadowOf(app).nextStartedService
    assertEquals("com.cysadex.cp.unyc.call.CONTINUE_POSTDIAL", sent.action)
    assertEquals(3, sent.getIntExtra("CALL_ID", 0))
    assertEquals("123", sent.getStringExtra("POSTDIAL"))
    // Continue also finishes the post-dial screen.
    assertTrue(postDial.isFinishing)
  }

  @Test
  fun okSendsTheForwardingNumberInTheFieldToTheCallManager() {
    val forward = CallForwardFragment()
    val dialog = show(forward)
    // The number is typed after the dialog is shown, so OK must read the field at press time.
    forward.getBinding().numberInput.editText!!.setText("+441234")
    dialog.press()
    val change = shadowOf(app).nextStartedService
    assertEquals("com.cysadex.cp.unyc.USER_CHANGED_CALL_MANAGER", change.action)
    assertEquals("+441234", change.getStringExtra("CallManagerForwardingNumber"))
    assertTrue(change.getBooleanExtra("UserChangedForward", false))
    // events returns the property map of every event with that name, so exactly one matching event
    // is expected.
    assertEquals(listOf(mapOf("Action completed" to "Completed")), events("Call Manager change forwarding number"))
  }

  @Test
  fun okClosesTheScreenOfTheCallEndedPresenterExpiredPasswordAndPasswordReset() {
    // Each case uses its own host, since the assertion is that OK finishes the activity the dialog
    // sits on.
    val callEnded = host()
    show(CallEndedFragment(), callEnded).press()
    assertTrue(callEnded.isFinishing)
    val reset = host()
    show(PasswordResetFragment(), reset).press()
    assertTrue(reset.isFinishing)
    // The presenter needs a "message" extra to show its dialog; OK must finish it.
    val presenter = start(ActivityPresenter::class.java, Intent().putExtra("message", "Done"))
    latest().press()
    assertTrue(presenter.isFinishing)
    val expired = start(ChangeExpiredPasswordActivity::class.java)
    // Both password fields get the same text before submit; the dialog that submit shows is the
    // one pressed next.
    for (field in listOf(R.id.change_password_new, R.id.change_password_confirm)) expired.findViewById<android.widget.EditText>(field).setText("n3w")
    expired.findViewById<android.view.View>(R.id.change_password_submit).performClick()
    latest().press()
    assertTrue(expired.isFinishing)
  }

  @Test
  fun theAppPickedGetsTheIntent() {
    // A fake resolved app whose package and class are built from name; "post" gives package
    // com.post and class com.post.Compose.
    fun app(name: String) = ResolveInfo().apply {
      nonLocalizedLabel = name
      activityInfo = ActivityInfo().apply { packageName = "com.$name"; this.name = "com.$name.Compose"; applicationInfo = ApplicationInfo() }
    }
    val host = host()
    // Picking row 1 chooses the second target, so the started intent keeps the ACTION_SENDTO
    // action but names the "post" app's class.
    AppChooserDialog(host, "Send with", ChooserContent.IntentTargets(Intent(Intent.ACTION_SENDTO), listOf(app("mail"), app("post")), emptyList()), "Sent", null).show().pick(1)
    val sent = started(host)
    assertEquals(Intent.ACTION_SENDTO, sent.action)
    assertEquals("com.post.Compose", sent.component!!.className)
  }

  @Test
  fun okOnAnErrorMessageClearsItAndReportOnACriticalErrorOpensTheProblemReport() {
    // The host intent carries the message id that the error dialog displays; OK is expected to
    // remove that extra.
    val screen = host(Intent().putExtra("error_message_id", R.string.failure_message))
    val message = show(ErrorDialogFragment.newInstance(ErrorDialogFragment.ERROR_MESSAGE), screen)
    assertEquals(app.getString(R.string.failure_message), message.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    message.press()
    assertFalse(screen.intent.hasExtra("error_message_id"))
    // The critical variant is shown on the same screen; its positive button must close it and
    // start the problem report with the critical flag set.
    val critical = show(ErrorDialogFragment.newInstance(ErrorDialogFragment.CRITICAL_ERROR), screen).press()
    assertFalse(critical.isShowing)
    val report = started(screen)
    assertEquals(ReportAProblemActivity::class.java.name, report.component!!.className)
    assertTrue(report.getBooleanExtra("extra.is_critical_error", false))
  }

  @Test
  fun discardClearsTheMessageAndOpensTheConversationsAgain() {
    val host = host()
    IMFragment.openConversations(host, listOf("c1", "c2"))
    idle()
    val conversations = host.supportFragmentManager.findFragmentById(android.R.id.content) as IMFragment
    val input = host.findViewById<EditText>(R.id.text_sender_input)
    input.setText("hi")
    // confirmDiscard shows the dialog; idle lets it appear before latest takes it.
    conversations.confirmDiscard()
    idle()
    latest().press()
    assertEquals("", input.text.toString())
    val reopened = host.supportFragmentManager.findFragmentById(android.R.id.content) as IMFragment
    // Discarding replaces the conversations fragment with a new instance holding the same ids in
    // the same order.
    assertNotSame(conversations, reopened)
    assertEquals(listOf("c1", "c2"), reopened.conversationIds.toList())
    // With no message box the conversations still open again.
    host.supportFragmentManager.run { beginTransaction().remove(findFragmentById(R.id.textChat) as TextSenderFragment).commitNow() }
    reopened.confirmDiscard()
    idle()
    latest().press()
    // Only the replacement is checked here, as there is no input left to clear.
    assertNotSame(reopened, host.supportFragmentManager.findFragmentById(android.R.id.content))
  }

  @Test
  fun returnAsksTheServiceForTheMeetingWhichOnlyLogsWhenTheUserIsInNone() {
    // MeetingFragment takes its second argument from the Koin container; with no meeting in
    // progress, the press records RETURN_TO_MEETING with a null value and the processor logs that
    // none exists.
    MeetingFragment("https://localhost/j/123", GlobalContext.get().get()).showInProgress(host()).press()
    assertEquals(listOf("RETURN_TO_MEETING null"), MeetingTestSupport.sent())
    assertTrue(ShadowLog.getLogsForTag("MeetingProcessor").any { it.msg == "No meeting in progress to return to" })
  }

  @Test
  fun rateOpensTheStorePageAndNeverStopsTheAsking() {
    val rating = start(RatingActivity::class.java)
    latest().press()
    val store = started(rating)
    assertEquals(Uri.parse("market://details?id=com.cysadex.cp.unyc"), store.data)
    assertEquals("com.android.vending", store.`package`)
    // Masking with and checks only that these flag bits are set, whatever other flags the intent
    // carries.
    assertEquals(0x10008000, store.flags and 0x10008000)
    assertTrue(rating.isFinishing)
    // Never: remembered, told to the main screen, which alone hears it.
    for (host in listOf(start(MainActivity::class.java), host())) {
      val never = RatingFragment()
      show(never, host).press(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE)
      // After declining, the fragment is marked declined and no longer holds a dialog.
      assertTrue(never.declined && never.dialog == null)
    }
    assertTrue(AppSettings.instance.getBoolean("preventRatingNotifications", false))
    assertEquals(2, AppSettings.instance.getInt(RatingTracker.ANSWER, 0))
    assertEquals(1, org.robolectric.shadows.ShadowLog.getLogs().count { it.msg == "User declined to rate the app" })
  }

  @Test
  fun cancelOnTheChatAddressIsReported() {
    // The negative button on the chat address dialog is reported as a cancel under the
    // delete-account event name.
    show(ImAddressFragment()).press(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE)
    assertEquals(listOf(mapOf("Result" to "User cancelled")), events("User - IM - Delete account"))
  }

  @Test
  fun deleteRemovesTheMessageFromTheListItWasAskedFrom() {
    // add commits the fragment at once, so its list can be filled before the looper runs.
    val messages = add(MessageDeleteFragment()) as MessageDeleteFragment
    messages.messages.addAll(listOf("m1", "m2"))
    // Only m1 is the subject of the question, so pressing delete must leave m2.
    messages.confirmDelete("m1")
    idle()
    latest().press()
    assertEquals(listOf("m2"), messages.messages)
  }

  @Test
  fun confirmEmptiesTheDeletedItemsAndGoesBackToTheMainScreen() {
    // The trash model comes from the Koin container, the instance the fragment is expected to
    // share, so the item added here is the one emptied.
    val trash = GlobalContext.get().get<TrashModel>().apply { items.add("old") }
    val host = host()
    add(EmptyTrashFragment(), host).requireView().findViewById<android.view.View>(R.id.empty_trash_button).performClick()
    idle()
    latest().press()
    assertTrue(trash.items.isEmpty() && trash.getState() == 2)
    val main = started(host)
    assertEquals(MainActivity::class.java.name, main.component!!.className)
    // Masking keeps only the reorder-to-front bit, so other flags on the intent do not affect the
    // check.
    assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, main.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    assertTrue(host.isFinishing)
  }
}
