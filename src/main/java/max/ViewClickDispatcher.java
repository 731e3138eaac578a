/*
 * Routes a click to one of many screens' actions. The constructor stores a target object and an
 * integer id, and onClick switches on the id, casts the target to the type that id expects and
 * runs that screen's action. Each id must be paired with a target of the matching type, or the
 * cast throws ClassCastException. Any id outside 0 to 28 falls to the default branch, which
 * expects an EmptyTrashFragment. Most branches log and make one call on the target, while ids 18
 * and 26 do longer work inline: writing a meeting-invite email, and checking and saving an off-net
 * SIM number.
 */
package max;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;

import com.cysadex.call.frontend.AddCallActivity;
import com.cysadex.call.frontend.AddCallBinding;
import com.cysadex.call.frontend.CallQualityActivity;
import com.cysadex.contacts.frontend.ChooseContactNumberActivity;
import com.cysadex.cp.unyc.R;
import com.cysadex.emergencycalling.frontend.EmergencyCallingActivity;
import com.cysadex.im.frontend.textsender.TextSenderFragment;
import com.cysadex.login.changepassword.ChangeExpiredPasswordActivity;
import com.cysadex.login.frontend.PasswordResetActivity;
import com.cysadex.meeting.frontend.DialOutActivity;
import com.cysadex.meeting.frontend.InviteMeetingParticipantsActivity;
import com.cysadex.rating.frontend.RatingActivity;
import com.cysadex.settings.frontend.ReportAProblemActivity;
import com.cysadex.tutorial.frontend.TutorialActivity;
import com.cysadex.tutorial.frontend.TutorialBinding;
import com.cysadex.login.frontend.SmsValidationFragment;
import com.cysadex.login.frontend.ResendValidationSmsTask;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.context.GlobalContext;

/** Click listener that picks the handler to run for {@link #target} by {@link #id}. */
public final class ViewClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick. It is fixed at construction, so one instance always runs the
     * same action.
     */
    public final int id;
    /**
     * Object the chosen branch casts and acts on. Its runtime type must match what the branch for
     * id expects.
     */
    public final Object target;

    public ViewClickDispatcher(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    /**
     * Only cases 1 and 2 read the clicked view: case 1 passes it on and case 2 reads its tag.
     * Every other branch ignores it.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            // Switches the add-call screen into in-place contact search: it shows the search bar,
            // hides the header and search button, focuses the input and raises the keyboard.
            case 0:
                AddCallActivity addCallActivity = (AddCallActivity) this.target;
                AddCallBinding addCallBinding = addCallActivity.getBinding();
                AddCallActivity.LOG.info("Clicked 'Search contacts' button");
                AddCallBinding searchBinding = addCallActivity.getBinding();
                searchBinding.searchBar.searchContainer.setVisibility(View.VISIBLE);
                searchBinding.header.setVisibility(View.GONE);
                addCallBinding.searchButton.setVisibility(View.GONE);
                addCallBinding.searchBar.searchInput.requestFocus();
                ShareUrlHelper.INSTANCE.showKeyboard(addCallBinding.searchBar.searchInput);
                ContactPickerFragment contactPicker = addCallActivity.getContactsFragment();
                // The contacts fragment may be absent. Search mode is set on it only when it
                // exists, and the screen changes above apply either way.
                if (contactPicker != null) {
                    contactPicker.setSearchMode(true);
                    return;
                }
                return;
            case 1:
                ((CallQualityActivity) this.target).onCallBackButtonPressed(view);
                return;
            case 2:
                CallHistoryAdapter callHistoryAdapter = (CallHistoryAdapter) this.target;
                // The clicked row's ViewHolder, stored as the view's tag, supplies the adapter
                // position of the history item to call. A tag of any other type is treated as
                // null.
                Object tag = view.getTag();
                if (!(tag instanceof CallHistoryAdapter.ViewHolder)) {
                    tag = null;
                }
                CallHistoryItem item = callHistoryAdapter.getItem((tag != null ? (CallHistoryAdapter.ViewHolder) tag : null).position);
                // The launcher dials the item's address from the host fragment's activity and
                // marks the call as coming from call history.
                CallLauncher callLauncher = callHistoryAdapter.callLauncher.getValue();
                callLauncher.startCall(callHistoryAdapter.fragment.getActivity(), item.address, ContactAddressType.CALL_HISTORY);
                return;
            case 3:
                ContactDetailsFragment contactDetailsFragment = (ContactDetailsFragment) this.target;
                ContactDetailsFragment.LOG.info("Show phone numbers list");
                contactDetailsFragment.showFragment(new PhoneNumbersFragment());
                return;
            case 4:
                ServiceProviderSelectionActivity serviceProviderSelectionActivity = (ServiceProviderSelectionActivity) this.target;
                SearchBarBinding searchBarBinding = serviceProviderSelectionActivity.getBinding().searchBar;
                ServiceProviderSelectionBinding binding = serviceProviderSelectionActivity.getBinding();
                // Leaves search mode: the search bar is hidden, the title bar is restored and the
                // keyboard is dismissed before the field is emptied.
                binding.searchBar.root.setVisibility(View.GONE);
                binding.titleBar.setVisibility(View.VISIBLE);
                ShareUrlHelper.INSTANCE.hideKeyboard(searchBarBinding.searchInput);
                // Clearing composing text drops any half-typed IME input left in the hidden field,
                // and the typed search is cleared so no hidden query stays behind.
                searchBarBinding.searchInput.clearComposingText();
                searchBarBinding.searchInput.getText().clear();
                return;
            // Cases 5, 6 and 17 send a back press through the activity's OnBackPressedDispatcher,
            // so any registered back callbacks run before the default handling.
            case 5:
                ((ActivityPresenter) this.target).getOnBackPressedDispatcher().onBackPressed();
                return;
            case 6:
                ((ChooseContactNumberActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
                return;
            case 7:
                PermissionPromptFragment permissionFragment = (PermissionPromptFragment) this.target;
                ActivityResultLauncher<String[]> launcher = permissionFragment.permissionLauncher;
                // Permissions are requested only once the launcher exists, so with no launcher the
                // click does nothing. With a launcher but no permissionsHelper, the Kotlin
                // uninitialized-property exception is thrown.
                if (launcher != null) {
                    PermissionsHelper permissionsHelper = permissionFragment.permissionsHelper;
                    if (permissionsHelper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("permissionsHelper");
                        // Never reached, because the helper call above always throws.
                        throw null;
                    }
                    PermissionsHelper.requestPermissions(permissionsHelper, permissionFragment, launcher, PermissionSet.DEFAULT);
                    return;
                }
                return;
            case 8:
                EmergencyCallingActivity emergencyCallingActivity = (EmergencyCallingActivity) this.target;
                EmergencyCallingActivity.LOG.info("Clicked 'Request Permission'");
                LocationPermissionsHelper locationPermissionsHelper = emergencyCallingActivity.locationPermissionsHelper;
                if (locationPermissionsHelper != null) {
                    // The callback holds the activity so it can act on the permission result.
                    // Unlike case 7, a missing helper here always throws rather than doing
                    // nothing.
                    locationPermissionsHelper.requestPermission(new LocationPermissionCallback(emergencyCallingActivity));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("locationPermissionsHelper");
                    throw null;
                }
            case 9:
                SignInFragment signInFragment = (SignInFragment) this.target;
                // The string passed is the reason for the sign-in attempt.
                signInFragment.signIn("Clicked Sign In");
                return;
            case 10:
                TextSenderFragment textSenderFragment = (TextSenderFragment) this.target;
                textSenderFragment.send(true);
                return;
            case 11:
                ChangeExpiredPasswordActivity changeExpiredPasswordActivity = (ChangeExpiredPasswordActivity) this.target;
                changeExpiredPasswordActivity.submitNewPassword();
                return;
            case 12:
                ShareContactsFragment shareContactsFragment = (ShareContactsFragment) this.target;
                ShareContactsFragment.LOG.info("Clicked 'Share contacts'");
                // The fragment does not share anything itself; it hands the click to its listener.
                shareContactsFragment.listener.onShareContactsClicked();
                return;
            case 13:
                CompletionFragment completionFragment = (CompletionFragment) this.target;
                // Finishes the whole hosting activity, not just this fragment.
                completionFragment.requireActivity().finish();
                return;
            case 14:
                SmsValidationFragment smsValidationFragment = (SmsValidationFragment) this.target;
                SmsValidationFragment.LOG.info("Send Validation SMS Again button click");
                // The progress dialog is shown first. The resend then runs as a coroutine in the
                // fragment's lifecycle scope, so it is cancelled if that lifecycle is destroyed.
                smsValidationFragment.getProgressDialog().show();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(smsValidationFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResendValidationSmsTask(smsValidationFragment, null));
                return;
            case 15:
                PasswordResetActivity passwordResetActivity = (PasswordResetActivity) this.target;
                PasswordResetActivity.LOG.info("Clicked the request reset button - sending password reset email request");
                passwordResetActivity.requestPasswordReset();
                return;
            case 16:
                EnterAppFragment enterAppFragment = (EnterAppFragment) this.target;
                EnterAppFragment.LOG.info("Clicked 'Enter App' button");
                // The flag is set before proceed() runs, so anything proceed reads already sees
                // the click.
                enterAppFragment.enterAppClicked = true;
                enterAppFragment.proceed();
                return;
            case 17:
                ((DialOutActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
                return;
            case 18:
                // Builds and sends a meeting-invite email. Both the parent activity and the
                // meeting controller must be set, or the matching uninitialized-property exception
                // is thrown, and the activity is checked first.
                InviteByUrlFragment inviteFragment = (InviteByUrlFragment) this.target;
                InviteByUrlFragment.LOG.info("Clicked 'Send Invite via Email'");
                InviteMeetingParticipantsActivity inviteMeetingParticipantsActivity = inviteFragment.activity;
                if (inviteMeetingParticipantsActivity != null) {
                    ContactAddressType contactAddressType = inviteMeetingParticipantsActivity.getContactAddressType();
                    MeetingController meetingController = inviteFragment.presenter;
                    if (meetingController != null) {
                        String meetingId = inviteFragment.inviteUrl;
                        meetingController.getTracker().trackEvent("Inviting participants to Meeting", "From", "Email");
                        Analytics analyticsTracker = meetingController.getAnalytics();
                        MeetingFragment meeting = meetingController.meetingStore.getMeeting();
                        // Records the invite as sent by email. The boolean is true only when a
                        // current meeting exists and is not scheduled.
                        MeetingController.trackInvite(analyticsTracker, contactAddressType, 2, meeting != null && !meeting.isScheduled(), 0);
                        // The meeting id is logged only after passing through filterNumber, never
                        // raw.
                        MeetingController.LOG.log("Create email intent for meeting: " + PhoneNumberUtil.INSTANCE.filterNumber(meetingId), Log.INFO);
                        String meetingName = meetingController.getOptions().getMeetingName();
                        String subject = meetingController.activity.getString(R.string.meeting_email_subject, meetingName);
                        String hostName = meetingController.getHostName();
                        String intro;
                        // The intro names the host when one is known, and otherwise uses the
                        // template that has no host name.
                        if (hostName != null) {
                            String namedHostTemplate = meetingController.activity.getString(R.string.meeting_email_body_instant_named_host);
                            intro = String.format(namedHostTemplate, hostName, meetingName);
                        } else {
                            String unnamedHostTemplate = meetingController.activity.getString(R.string.meeting_email_body_instant_unnamed_host);
                            intro = String.format(unnamedHostTemplate, meetingName);
                        }
                        String meetingUrl = meetingController.getMeetingUrl(meetingId);
                        String body = LogHelper.join(intro, meetingController.activity.getString(R.string.meeting_email_body_url_without_password, meetingUrl));
                        MeetingOptions options = meetingController.getOptions();
                        // Each dial-in number is read from preferences, falling back to the brand
                        // resource string when the key is absent. Exactly two numbers are read,
                        // which the log line below relies on.
                        List<String> dialInNumbers = CollectionsKt.listOf(new String[]{
                                options.preferences.getString("com.cysadex.cp.unyc.AMeetOptions.DialIn1",
                                        options.context.getString(R.string.BRAND_AMEET_DIAL_IN_1)),
                                options.preferences.getString("com.cysadex.cp.unyc.AMeetOptions.DialIn2",
                                        options.context.getString(R.string.BRAND_AMEET_DIAL_IN_2))});
                        MeetingOptions.LOG.log("Read dial in numbers from preferences: " + dialInNumbers.get(0) + ", " + dialInNumbers.get(1), Log.INFO);
                        String separator = "";
                        String numbers = separator;
                        // Join the non-empty dial-in numbers with the localized separator
                        for (String number : dialInNumbers) {
                            if (!(number.length() > 0)) {
                                number = null;
                            }
                            if (number != null) {
                                // The separator starts empty and is set only after a number has
                                // been appended, so it goes between numbers and never before the
                                // first. For example, numbers A and B with the separator text "or"
                                // give "A or B", and if A is empty the result is just "B".
                                numbers = LogHelper.concat(numbers, separator, number);
                                separator = LogHelper.concat(" ", meetingController.activity.getString(R.string.meeting_email_phones_separator), " ");
                            }
                        }
                        // When both numbers are empty, the phone section is left out of the email
                        // entirely.
                        String nonEmptyNumbers = !(numbers.length() > 0) ? null : numbers;
                        String emailText = body;
                        if (nonEmptyNumbers != null) {
                            String phoneTemplate = meetingController.activity.getString(R.string.meeting_email_body_phone);
                            // Splits the meeting id into three groups: the first 3 characters,
                            // then up to the last 4 (but always through index 6), then the rest.
                            // For example, 1234567890 gives "123 456 7890" and 12345678 gives "123
                            // 456 78". An id shorter than 6 characters makes substring throw.
                            String phoneText = String.format(phoneTemplate, nonEmptyNumbers, LogHelper.concat(meetingId.substring(0, 3), " ", meetingId.substring(3, Math.max(6, meetingId.length() - 4)), " ", meetingId.substring(Math.max(6, meetingId.length() - 4))));
                            emailText = LogHelper.join(body, phoneText);
                        }
                        // A mailto URI with an empty recipient limits the chooser to email apps
                        // and leaves the address for the user to fill in.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, emailText);
                        // The flags are set on the inner mailto intent, which the chooser wraps.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Activity activity = meetingController.activity;
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("meetingHelper");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("parentActivity");
                throw null;
            case 19:
                InfoOverlay infoOverlay = (InfoOverlay) this.target;
                InfoOverlay.LOG.info("Clicked the close button in the overlay");
                infoOverlay.dismiss();
                return;
            case 20:
                ((Function0<?>) this.target).invoke();
                return;
            case 21:
                MessageOverlay messageOverlay = (MessageOverlay) this.target;
                // Logs the overlay's message text before dismissing it.
                MessageOverlay.LOG.info("Clicked to dismiss message overlay with message: " + messageOverlay.binding.messageText.getText());
                messageOverlay.dismiss();
                return;
            case 22:
                ((RatingActivity) this.target).finish();
                return;
            case 23:
                ChangePasswordDialog changePasswordDialog = (ChangePasswordDialog) this.target;
                ChangePasswordDialog.LOG.info("Clicked on OK button on the change password dialog");
                // The password change is tracked before the dialog closes.
                changePasswordDialog.getTracker().trackEvent("Setting changed", "Setting changed", "Password");
                changePasswordDialog.close();
                return;
            case 24:
                BackPressScreen backPressScreen = (BackPressScreen) this.target;
                backPressScreen.onBackPressed();
                return;
            case 25:
                ReportAProblemActivity reportAProblemActivity = (ReportAProblemActivity) this.target;
                reportAProblemActivity.getOnBackPressedDispatcher().onBackPressed();
                // The cancellation is tracked after the back press has been dispatched.
                reportAProblemActivity.getTracker().trackEvent("Feedback", "Result", "Cancelled dialog");
                return;
            case 26:
                SimNumberDialog simNumberDialog = (SimNumberDialog) this.target;
                EditText editText = simNumberDialog.getBinding().simNumberLayout.getEditText();
                // If the layout has no EditText, String.valueOf turns the null into the text
                // "null", which then goes through the same normalizing and checks.
                String input = String.valueOf(editText != null ? editText.getText() : null);
                Logger simLogger = SimNumberDialog.LOG;
                PhoneNumberUtil redactor = PhoneNumberUtil.INSTANCE;
                // Both the entered and the normalized numbers are always logged through
                // filterNumber.
                simLogger.log("Entered SIM number '" + redactor.filterNumber(input) + "'", Log.INFO);
                boolean koinAware = (Object) simNumberDialog instanceof KoinScopeComponent;
                // Dialogs that are KoinScopeComponents resolve from their own scope; others go through the
                // root scope. The same rule is used for CallRegistrar below.
                String normalized = PhoneNumberFormatter.normalize((PhoneNumberFormatter) (koinAware ? ((KoinScopeComponent) (Object) simNumberDialog).getScope() : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope())
                        .get(Reflection.getOrCreateKotlinClass(PhoneNumberFormatter.class), null, null), input);
                // A valid number is non-empty, starts with "+", has at least 8 characters and does not contain the line's own number
                boolean invalid = true;
                // The checks short-circuit, so CallRegistrar is looked up only for a number that
                // has already passed the earlier tests. For example, "+1234567" has 8 characters
                // and passes the length test, while "+123456" has 7 and fails.
                if (normalized != null && normalized.length() != 0 && StringsKt.startsWith(normalized, "+", false) && normalized.length() >= 8
                        && !StringsKt.contains(normalized, ((CallRegistrar) (koinAware ? ((KoinScopeComponent) (Object) simNumberDialog).getScope() : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope())
                        .get(Reflection.getOrCreateKotlinClass(CallRegistrar.class), null, null)).getLineNumber(), false)) {
                    invalid = false;
                }
                if (invalid) {
                    simLogger.info("Clicked OK with invalid SIM number '" + redactor.filterNumber(normalized) + "'");
                    // On invalid input any stored off-net SIM number is removed and an explanation
                    // alert is shown, and this dialog stays open.
                    AppSettings.getInstance().remove("off net sim number", false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(simNumberDialog.requireActivity());
                    builder.setTitle(R.string.set_off_net_sim_number_dialog_invalid_input_title);
                    builder.setMessage(R.string.set_off_net_sim_number_dialog_invalid_input_explanation);
                    builder.setPositiveButton(R.string.global_OK, null).show();
                    return;
                }
                simLogger.info("Clicked OK to set off-net SIM number to '" + redactor.filterNumber(normalized) + "'");
                // The normalized form is stored, not the raw input. The dialog is dismissed before
                // onNumberSet is invoked.
                AppSettings.getInstance().putString("off net sim number", normalized, false);
                simNumberDialog.dismiss();
                simNumberDialog.onNumberSet.invoke();
                return;
            case 27:
                MeetingSettingsFragment meetingSettingsFragment = (MeetingSettingsFragment) this.target;
                MeetingSettingsFragment.LOG.info("Clicked on meetings ringtone view");
                MeetingSettingsViewModel viewModel = meetingSettingsFragment.getViewModel();
                // The ringtone picker starts from the current meetings ringtone, with the system
                // default ringtone URI as its default. Its result returns to this fragment with
                // request code 36.
                meetingSettingsFragment.startActivityForResult(viewModel.ringtonePicker.createIntent(viewModel.preferences.getMeetingsRingtone(), 1, Settings.System.DEFAULT_RINGTONE_URI, false, R.string.setting_meetings_sound_title), 36);
                return;
            case 28:
                TutorialActivity tutorialActivity = (TutorialActivity) this.target;
                // On the last page the button ends the tutorial. Otherwise it moves the pager
                // forward one page with smooth scrolling.
                if (tutorialActivity.isLastPage) {
                    tutorialActivity.finishTutorial();
                    return;
                }
                TutorialBinding tutorialBinding = tutorialActivity.getBinding();
                TutorialActivity.LOG.info("Clicked to go to next tutorial");
                int nextItem = tutorialBinding.viewPager.getCurrentItem() + 1;
                tutorialBinding.viewPager.setCurrentItem(nextItem, true);
                return;
            // Any id not listed above, including negative values and values above 28, lands here
            // and expects an EmptyTrashFragment target.
            default:
                EmptyTrashFragment emptyTrashFragment = (EmptyTrashFragment) this.target;
                EmptyTrashFragment.LOG.info("Clicked 'Empty Deleted Items'");
                // getFragmentManager can return null. In that case no transaction exists and the
                // confirmation dialog is never shown.
                FragmentManager fragmentManager = emptyTrashFragment.getFragmentManager();
                FragmentTransaction transaction = null;
                if (fragmentManager != null) {
                    transaction = fragmentManager.beginTransaction();
                }
                if (transaction != null) {
                    transaction.addToBackStack(null);
                }
                EmptyDeletedItemsFragment emptyDeletedItemsFragment = new EmptyDeletedItemsFragment();
                // The target-fragment link ties the confirmation dialog to this fragment. The
                // dialog is shown on a transaction already added to the back stack, so pressing
                // back removes it.
                emptyDeletedItemsFragment.setTargetFragment(emptyTrashFragment, 0);
                if (transaction == null) {
                    return;
                }
                emptyDeletedItemsFragment.show(transaction, "ConfirmEmptyDialog");
                return;
        }
    }
}
