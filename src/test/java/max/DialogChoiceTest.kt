/*
 * Checks that each listed dialog closes when its tested button is pressed and, where a log text is
 * given, that the text was logged. A second test checks that a positive button wired through
 * DialogClickListener, DialogClickHandler or DialogChoice closes its dialog, and that a lambda
 * given to DialogClickListener is run. Every case opens a dialog, presses one button through the
 * Dialogs helpers, and then asserts on isShowing.
 */
package max

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cysadex.call.frontend.CallScreen
import com.cysadex.contacts.frontend.ContactEditActivity
import com.cysadex.settings.frontend.ReportAProblemActivity
import com.cysadex.vm.frontend.DeliveryReportActivity
import com.cysadex.vm.frontend.ForwardVoicemailAsVoicemailActivity
import com.zipow.videobox.conference.jni.confinst.IDefaultConfContext
import com.zipow.videobox.view.mm.MMSessionFilesFragment
import com.zipow.videobox.view.sip.voicemail.encryption.ZMEncryptDataConfirmFragment
import max.Dialogs.host
import max.Dialogs.idle
import max.Dialogs.latest
import max.Dialogs.logged
import max.Dialogs.press
import max.Dialogs.show
import max.Dialogs.start
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import us.zoom.proguard.bo0
import us.zoom.proguard.l72
import us.zoom.proguard.mb

@RunWith(RobolectricTestRunner::class)
class DialogChoiceTest {
  /**
   * Returns a lambda rather than showing the dialog at once, so each dialog is only created when
   * the loop calls it, on a fresh host screen from show's default argument.
   */
  private fun fragment(dialog: DialogFragment) = { show(dialog) }

  @Test
  fun theDialogsWhoseButtonsOnlyLogOrCloseCloseOnThem() {
    val negative = AlertDialog.BUTTON_NEGATIVE
    val positive = AlertDialog.BUTTON_POSITIVE
    // The call screen is started once, before the list is built; the first case reopens its
    // audio-route dialog and takes it with latest after idle lets it appear.
    val call = start(CallScreen::class.java)
    // Each case holds an opener that returns the shown AlertDialog, the button to press, and the
    // log text to expect, or null when only closing is checked.
    val cases = listOf<Triple<() -> AlertDialog, Int, String?>>(
      Triple({ call.showAudioRoutes(); idle(); latest() }, negative, "Chose to dismiss audio route selection"),
      Triple(fragment(ChatAddressPickerFragment()), negative, "Cancelled pick to link with chat address dialog"),
      Triple({ start(ContactEditActivity::class.java).showInvalidAddress() }, positive, "Dismiss invalid address popup"),
      Triple(fragment(OtpLogoutWarningDialog()), negative, "Clicked 'Cancel' on OTP logout warning dialog"),
      Triple(fragment(FailureDialogFragment()), positive, "Clicked OK on failed dialog"),
      Triple(fragment(ChatAddressDialog()), positive, "Clicked OK after invalid chat address popup"),
      Triple(fragment(SimpleDialogFragment()), positive, "Dialog dismissed"),
      Triple(fragment(PromptDialog()), positive, null),
      Triple({ start(CodeEntryActivity::class.java).showInvalidCode() }, positive, "Invalid code dialog dismissed"),
      Triple(fragment(ClosingDialog()), positive, null),
      Triple(fragment(OkDialogFragment()), positive, "Clicked OK button"),
      Triple(fragment(ReportAProblemActivity.DevModeDialog()), negative, "Clicked 'Cancel' button on DevModeDialog"),
      Triple({ start(SimChangeActivity::class.java); latest() }, negative, "Clicked 'No' on the 'Changed your SIM card?' dialog"),
      Triple({ start(DeliveryReportActivity::class.java); latest() }, negative, null),
      Triple({ start(ForwardVoicemailAsVoicemailActivity::class.java).showMaxRecordingLength() }, positive, "Clicked 'OK' on the 'Max recording length' dialog"),
      Triple(fragment(CallEndedFragment()), positive, "Clicked 'OK' button"),
      Triple(fragment(PasswordResetFragment()), positive, "Clicked OK from successful password reset dialog"),
    )
    for ((open, button, log) in cases) {
      // press returns the same dialog, so isShowing is read after the click handler and the queued
      // looper work have run.
      val dialog = open().press(button)
      assertFalse(dialog.isShowing)
      // logged matches a substring, so the text only has to appear inside some log message; it
      // also serves as the failure message.
      if (log != null) assertTrue(log, logged(log))
    }
  }

  @Test
  fun theZoomDialogsButtonsCloseThemAndRunTheirAction() {
    val host = host()
    var ran = false
    // Seven listeners are listed directly and five more come from DialogChoice for the values 15
    // through 19, twelve in all.
    val listeners = listOf<DialogInterface.OnClickListener>(
      DialogClickListener({ ran = true }, 14),
      DialogClickListener(ZMEncryptDataConfirmFragment(), 15),
      DialogClickListener(bo0(), 16),
      DialogClickListener(object : IDefaultConfContext {}, 17),
      DialogClickListener(l72(), 18),
      DialogClickListener(mb(), 19),
      DialogClickHandler(MMSessionFilesFragment.b(), 17),
    ) + (15..19).map { DialogChoice(it) }
    for (listener in listeners) {
      // Each listener becomes the positive button of a new plain dialog on the same host, so only
      // the listener differs between runs.
      val dialog = AlertDialog.Builder(host).setPositiveButton("OK", listener).show()
      // press with no argument clicks BUTTON_POSITIVE.
      assertFalse(dialog.press().isShowing)
    }
    // Only the first listener wraps the lambda that sets ran, so this fails if pressing its button
    // did not run it.
    assertTrue(ran)
  }
}
