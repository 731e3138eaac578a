/*
 * Turns clicks in Android dialogs into per-dialog actions through one listener class whose
 * behaviour is fixed by an integer index given at construction. The shared static instances each
 * carry one index, and their only field is final, so one instance can serve any number of dialogs.
 * On a click, onClick switches on that index. Most cases write a message to another class's
 * logger, some also cancel or dismiss the dialog, and a few do nothing. The rest pass the dialog
 * and the pressed button on to static methods of other classes.
 */
package max;

import android.content.DialogInterface;

import com.cysadex.call.frontend.InCallFragment;
import com.cysadex.contacts.frontend.ContactEditActivity;
import com.cysadex.settings.frontend.ReportAProblemActivity;
import com.cysadex.vm.frontend.ForwardVoicemailAsVoicemailActivity;

public final class DialogChoice implements DialogInterface.OnClickListener {
  /**
   * Each instance's index selects its case in onClick, so these numbers must match the case
   * labels; for example, NO_SIM_CHANGED carries 12 and so logs the 'Changed your SIM card?'
   * message.
   */
  public static final DialogChoice DISMISS_AUDIO_ROUTE = new DialogChoice(0);
  public static final DialogChoice CANCEL_CHAT_ADDRESS_PICK = new DialogChoice(1);
  public static final DialogChoice DISMISS_INVALID_ADDRESS = new DialogChoice(2);
  public static final DialogChoice CANCEL_OTP_LOGOUT = new DialogChoice(3);
  public static final DialogChoice OK_FAILED = new DialogChoice(4);
  public static final DialogChoice OK_INVALID_CHAT_ADDRESS = new DialogChoice(5);
  public static final DialogChoice DISMISS_GENERIC = new DialogChoice(6);
  public static final DialogChoice CLOSE_EMPTY = new DialogChoice(7);
  public static final DialogChoice DISMISS_INVALID_CODE = new DialogChoice(8);
  public static final DialogChoice CLOSE_SILENT = new DialogChoice(9);
  public static final DialogChoice OK_BUTTON = new DialogChoice(10);
  public static final DialogChoice NO_SIM_CHANGED = new DialogChoice(12);
  public static final DialogChoice DELIVERY_REPORT = new DialogChoice(13);
  public static final DialogChoice OK_MAX_RECORDING_LENGTH = new DialogChoice(14);
  public static final DialogChoice ZOOM_FRAGMENT_K = new DialogChoice(15);
  public static final DialogChoice ZOOM_FRAGMENT_J = new DialogChoice(16);
  public static final DialogChoice ZOOM_PROGUARD_MB = new DialogChoice(17);
  public static final DialogChoice ZOOM_PROGUARD_NU0 = new DialogChoice(18);
  public static final DialogChoice ZOOM_PROGUARD_OU0 = new DialogChoice(19);
  /**
   * This is read only by onClick and is set once in the constructor.
   */
  public final int index;

  /**
   * Because the constructor is public, callers can use any int; a value with no case of its own,
   * such as 20 or -1, runs the default branch.
   */
  public DialogChoice(int index) {
    this.index = index;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // In the cases that only log or close the dialog, which is ignored, so every button of such a
    // dialog acts the same.
    switch (index) {
      case 0: // DISMISS_AUDIO_ROUTE
        InCallFragment.LOG.info("Chose to dismiss audio route selection");
        break;
      case 1: // CANCEL_CHAT_ADDRESS_PICK
        ChatAddressPickerFragment.LOG.info("Cancelled pick to link with chat address dialog");
        // cancel, unlike dismiss, also runs the dialog's cancel listener if one is set, and then
        // closes the dialog.
        dialog.cancel();
        break;
      case 2: // DISMISS_INVALID_ADDRESS
        ContactEditActivity.LOG.info("Dismiss invalid address popup");
        dialog.dismiss();
        break;
      case 3: // CANCEL_OTP_LOGOUT
        OtpLogoutWarningDialog.LOG.info("Clicked 'Cancel' on OTP logout warning dialog");
        break;
      case 4: // OK_FAILED
        FailureDialogFragment.LOG.info("Clicked OK on failed dialog");
        dialog.cancel();
        break;
      case 5: // OK_INVALID_CHAT_ADDRESS
        ChatAddressDialog.LOG.info("Clicked OK after invalid chat address popup");
        dialog.dismiss();
        break;
      case 6: // DISMISS_GENERIC
        SimpleDialogFragment.LOG.info("Dialog dismissed");
        dialog.dismiss();
        break;
      case 7: // CLOSE_EMPTY
        break;
      case 8: // DISMISS_INVALID_CODE
        CodeEntryActivity.LOG.info("Invalid code dialog dismissed");
        break;
      case 9: // CLOSE_SILENT
        break;
      case 10: // OK_BUTTON
        OkDialogFragment.LOG.info("Clicked OK button");
        break;
      // No shared instance carries 11, so this log runs only for an instance built directly with
      // the constructor.
      case 11:
        ReportAProblemActivity.LOG.info("Clicked 'Cancel' button on DevModeDialog");
        break;
      case 12: // NO_SIM_CHANGED
        SimChangeActivity.LOG.info("Clicked 'No' on the 'Changed your SIM card?' dialog");
        break;
      case 13: // DELIVERY_REPORT
        break;
      case 14: // OK_MAX_RECORDING_LENGTH
        ForwardVoicemailAsVoicemailActivity.LOG.info("Clicked 'OK' on the 'Max recording length' dialog");
        break;
      // From here on, the pressed button id which is passed on unchanged, so the called methods
      // decide how each button is handled.
      case 15: // ZOOM_FRAGMENT_K
        com.zipow.videobox.fragment.m.K(dialog, which);
        break;
      case 16: // ZOOM_FRAGMENT_J
        com.zipow.videobox.fragment.m.J(dialog, which);
        break;
      case 17: // ZOOM_PROGUARD_MB
        us.zoom.proguard.mb.n(dialog, which);
        break;
      case 18: // ZOOM_PROGUARD_NU0
        us.zoom.proguard.nu0.l(dialog, which);
        break;
      // This covers index 19 and any other index without a case of its own.
      default: // ZOOM_PROGUARD_OU0
        us.zoom.proguard.ou0.l(dialog, which);
    }
  }
}
