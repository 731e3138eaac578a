/*
 * Serves as one DialogInterface click listener shared by many screens. The constructor stores a
 * target object and an int kind, and onClick switches on kind, casts target to the type that
 * branch needs and runs that screen's response. Kinds 0 to 16 each have their own branch, and any
 * other value reaches the default forwarding call. The kind passed with a target must therefore
 * match the type its branch casts to, or the cast throws. Depending on the branch, the click is
 * logged, the dialog dismissed, an activity or service started, or the host finished.
 */
package max;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.canhub.cropper.CropImageActivity;
import com.cysadex.call.frontend.PostDialDialogActivity;
import com.cysadex.cp.unyc.R;
import com.cysadex.engine.AppService;
import com.cysadex.im.frontend.conversation.IMFragment;
import com.cysadex.im.frontend.textsender.TextSenderFragment;
import com.cysadex.login.changepassword.ChangeExpiredPasswordActivity;
import com.cysadex.main.frontend.MainActivity;
import com.cysadex.rating.frontend.RatingActivity;
import com.cysadex.settings.frontend.ReportAProblemActivity;
import com.zipow.videobox.view.mm.MMSessionFilesFragment;

import java.util.Collections;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick: values 0 to 16 are handled one by one, and any other value goes
     * to the default case.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on, whose runtime type is fixed by kind; for example, kind
     * 2 needs a CallForwardFragment and kind 6 an Intent.
     */
    public final Object target;
    public DialogClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            // which selects the image source: index 0 means camera and any other index, such as 1,
            // means gallery, and the stored callback receives the chosen source.
            case 0:
                ((Function1<CropImageActivity.Source, ?>) this.target).invoke(which == 0 ? CropImageActivity.Source.CAMERA : CropImageActivity.Source.GALLERY);
                return;
            case 1:
                PostDialDialogActivity postDialDialogActivity = (PostDialDialogActivity) this.target;
                Intent intent = new Intent(postDialDialogActivity, AppService.class);
                intent.setAction("com.cysadex.cp.unyc.call.CONTINUE_POSTDIAL");
                // Copies the extras this activity was launched with, so the service gets them
                // together with the continue-postdial action.
                intent.putExtras(postDialDialogActivity.getIntent());
                postDialDialogActivity.startService(intent);
                dialogInterface.dismiss();
                break;
            case 2:
                CallForwardFragment callForwardFragment = (CallForwardFragment) this.target;
                EditText editText = callForwardFragment.getBinding().numberInput.getEditText();
                // If the input has no EditText, String.valueOf turns the null into the text "null"
                // instead of throwing.
                String forwardingNumber = String.valueOf(editText != null ? editText.getText() : null);
                // The log shows the number only after it has passed through filterNumber, never
                // the raw input text.
                CallForwardFragment.LOG.log("Clicked OK on forwarding dialog with forwarding number "
                        + PhoneNumberUtil.INSTANCE.filterNumber(forwardingNumber));
                Intent changeIntent = new Intent("com.cysadex.cp.unyc.USER_CHANGED_CALL_MANAGER");
                changeIntent.putExtra("CallManagerForwardingNumber", forwardingNumber);
                changeIntent.putExtra("UserChangedForward", true);
                // The intent carries the new number plus a flag marking the change as made by the
                // user, and it is sent through the client returned by callManagerClient's
                // getValue.
                callForwardFragment.callManagerClient.getValue().send(changeIntent);
                Analytics.logAction(callForwardFragment.getContextSafely(), "Call Manager change forwarding number", "Action completed", "Completed");
                dialogInterface.dismiss();
                break;
            case 3:
                CallEndedFragment callEndedFragment = (CallEndedFragment) this.target;
                CallEndedFragment.LOG.log("Clicked 'OK' button");
                callEndedFragment.finish();
                break;
            case 4:
                // Hands off to a static handler on ActivityPresenter; neither the dialog nor which
                // is passed along.
                ActivityPresenter.handleDialogClick((ActivityPresenter) this.target);
                return;
            case 5:
                AppChooserDialog appChooserDialog = (AppChooserDialog) this.target;
                AppChooserDialog.LOG.log("Clicked on app chooser item: " + which);
                // which serves directly as an index into apps, so tapping item 2 builds a dialog
                // for apps.get(2); createDialog may return null, and then nothing is shown.
                Dialog dialog = appChooserDialog.createDialog(appChooserDialog.apps.get(which));
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case 6:
                Intent errorIntent = (Intent) this.target;
                ErrorDialogFragment.LOG.log("Clicked OK on error message dialog");
                // Drops the error_message_id extra from the stored intent so that it no longer
                // carries that error.
                errorIntent.removeExtra("error_message_id");
                break;
            case 7:
                ErrorDialogFragment errorDialogFragment = (ErrorDialogFragment) this.target;
                // The dialog is dismissed before the report screen starts, and the extra marks the
                // report as a critical error.
                dialogInterface.dismiss();
                Intent reportIntent = new Intent(errorDialogFragment.context, ReportAProblemActivity.class);
                reportIntent.putExtra("extra.is_critical_error", true);
                errorDialogFragment.context.startActivity(reportIntent);
                break;
            case 8:
                IMFragment iMFragment = (IMFragment) this.target;
                // Looks up the chat input by its id; the input is cleared only when that fragment
                // exists and is a TextSenderFragment.
                Fragment textChat = iMFragment.requireFragmentManager().findFragmentById(R.id.textChat);
                TextSenderFragment textSenderFragment;
                if (textChat instanceof TextSenderFragment) {
                    textSenderFragment = (TextSenderFragment) textChat;
                } else {
                    textSenderFragment = null;
                }
                if (textSenderFragment != null) {
                    textSenderFragment.clearInput();
                }
                // After that, the conversation screen opens with this fragment's conversation ids,
                // converted from an array to a List.
                IMFragment.Companion.openConversations(iMFragment.requireActivity(), ArraysKt.toList(iMFragment.conversationIds));
                return;
            case 9:
                ChangeExpiredPasswordActivity changeExpiredPasswordActivity = (ChangeExpiredPasswordActivity) this.target;
                // Dismisses the dialog, then closes the activity that showed it.
                dialogInterface.dismiss();
                changeExpiredPasswordActivity.finish();
                return;
            case 10:
                PasswordResetFragment passwordResetFragment = (PasswordResetFragment) this.target;
                PasswordResetFragment.LOG.log("Clicked OK from successful password reset dialog");
                // Finishes the hosting activity, not only the fragment, once the reset has
                // succeeded.
                passwordResetFragment.requireActivity().finish();
                break;
            case 11:
                MeetingFragment meetingFragment = (MeetingFragment) this.target;
                MeetingLog.LOG.log("Chooses to return to meeting");
                meetingFragment.resumeMeeting();
                break;
            case 12:
                RatingActivity ratingActivity = (RatingActivity) this.target;
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                // Builds a market-scheme link from the app's own package name and restricts the
                // intent to a single store package. NEW_TASK with CLEAR_TASK launches it in a
                // fresh task, and the rating activity then finishes.
                storeIntent.setData(Uri.parse("market://details?id=" + ratingActivity.getPackageName()));
                storeIntent.setPackage("com.android.vending");
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ratingActivity.startActivity(storeIntent);
                ratingActivity.finish();
                break;
            case 13:
                RatingFragment ratingFragment = (RatingFragment) this.target;
                RatingFragment.LOG.log("Selected 'Never' in the rating dialog");
                // Declining sets declined, records value 2 through RatingTracker and stores
                // preventRatingNotifications as true, matching the logged request for no more
                // feedback prompts.
                ratingFragment.declined = true;
                RatingTracker.record(ratingFragment.getContextSafely(), 2);
                RatingManager ratingManager = ratingFragment.ratingManager.getValue();
                RatingManager.LOG.log("User has requested no more feedback requests - don't Ask Again", Log.INFO);
                ratingManager.preferences.putBoolean("preventRatingNotifications", true);
                // MainActivity is told of the decline only when it hosts this fragment, but the
                // fragment is dismissed in every case.
                if (ratingFragment.requireActivity() instanceof MainActivity) {
                    FragmentActivity hostActivity = ratingFragment.requireActivity();
                    MainActivity mainActivity = null;
                    if (hostActivity instanceof MainActivity) {
                        mainActivity = (MainActivity) hostActivity;
                    }
                    mainActivity.onRatingDeclined();
                }
                ratingFragment.dismiss();
                return;
            case 14:
                ImAddressFragment imAddressFragment = (ImAddressFragment) this.target;
                ImAddressFragment.LOG.log("Cancel having viewed IM address");
                // Cancelling is reported to analytics as the delete-account event, with Result set
                // to User cancelled.
                imAddressFragment.getServices().analytics.track("User - IM - Delete account", Collections.singletonMap("Result", "User cancelled"));
                break;
            case 15:
                MessageDeleteConfirmFragment messageDeleteConfirmFragment = (MessageDeleteConfirmFragment) this.target;
                MessageDeleteConfirmFragment.LOG.log("Confirmed deletion of single message");
                // The confirm fragment's target fragment is used as the MessageDeleteFragment that
                // deletes selectedMessage.
                Fragment targetFragment = messageDeleteConfirmFragment.getTargetFragment();
                MessageDeleteFragment messageDeleteFragment = null;
                if (targetFragment instanceof MessageDeleteFragment) {
                    messageDeleteFragment = (MessageDeleteFragment) targetFragment;
                }
                messageDeleteFragment.deleteMessage(messageDeleteConfirmFragment.selectedMessage);
                break;
            case 16:
                EmptyDeletedItemsFragment emptyDeletedItemsFragment = (EmptyDeletedItemsFragment) this.target;
                EmptyDeletedItemsFragment.LOG.log("Clicked 'Confirm' Empty Deleted Items");
                Fragment trashTarget = emptyDeletedItemsFragment.getTargetFragment();
                EmptyTrashFragment emptyTrashFragment = null;
                if (trashTarget instanceof EmptyTrashFragment) {
                    emptyTrashFragment = (EmptyTrashFragment) trashTarget;
                }
                // Marks the trash model as EMPTIED, reopens the default destination while
                // reordering an existing instance to the front, and then finishes the host
                // activity.
                emptyTrashFragment.getTrashModel().setState(TrashModel.EMPTIED);
                Navigator.INSTANCE.open(emptyTrashFragment.getHostActivity(), Destination.DEFAULT, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                emptyTrashFragment.getHostActivity().finish();
                break;
            // Any kind outside 0 to 16 passes the target, the dialog and which to a static method
            // of the nested class.
            default:
                MMSessionFilesFragment.b.j((MMSessionFilesFragment.b) this.target, dialogInterface, which);
                return;
        }
    }
}
