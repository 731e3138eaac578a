/*
 * Serves clicks for many different dialogs through one OnClickListener. kind picks a branch, and
 * owner, cast inside that branch, is the screen, fragment, dialog or callback that acts on the
 * click. Branches log the choice, record analytics, update view models or settings, and start or
 * finish activities. Kinds 14 to 18 and the default pass the owner, the dialog and the button
 * index on to static handlers in other classes. Because each branch casts owner without checking,
 * every kind must be paired with an owner of the matching type.
 */
package max;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.cysadex.call.frontend.CallScreen;
import com.cysadex.global.frontend.SplashScreenActivity;
import com.cysadex.login.frontend.ChooseCallingModeActivity;
import com.cysadex.login.frontend.LoginActivity;
import com.cysadex.rating.frontend.RatingActivity;
import com.cysadex.settings.frontend.SettingsActivity;
import com.cysadex.tutorial.frontend.MobileNumberEntryActivity;
import com.cysadex.util.frontend.MessageActivity;
import com.cysadex.vm.frontend.DeliveryReportActivity;
import com.zipow.videobox.conference.jni.confinst.IDefaultConfContext;
import com.zipow.videobox.fragment.tablet.settings.PhoneSettingCallForwardFragment;
import com.zipow.videobox.view.sip.voicemail.encryption.ZMEncryptDataConfirmFragment;

import java.util.Collections;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinScopeComponent;
import org.koin.core.context.GlobalContext;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Final, so a given listener runs the same branch whichever button is pressed.
     */
    public final int kind;
    /**
     * Typed as Object because each branch casts it to a different type; a mismatch with kind only
     * fails, with ClassCastException, when a button is clicked.
     */
    public final Object owner;

    /**
     * Both values are stored as given, and nothing checks here that owner suits kind.
     */
    public DialogClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /** MessageActivity's message dialog (kind -1): a button closes the screen. */
    public DialogClickListener(MessageActivity activity) {
        this(activity, -1);
    }

    /**
     * which is the index or id of the button pressed. Kinds -1 to 18 each have a branch; every
     * other kind, negatives included, reaches the default branch.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent simChangeIntent;
        Object obj = this.owner;
        switch (this.kind) {
            case 0:
                CallScreen callScreen = (CallScreen) obj;
                // EARPIECE doubles as the fallback, so any index other than 0, 1 or 2 keeps the
                // earpiece.
                AudioRoute chosenRoute = AudioRoute.EARPIECE;
                if (which == 0) {
                    chosenRoute = AudioRoute.EARPIECE;
                } else if (which == 1) {
                    chosenRoute = AudioRoute.SPEAKER;
                } else if (which == 2) {
                    chosenRoute = AudioRoute.BLUETOOTH;
                }
                CallScreen.LOG.info("Chose to use audio route: " + chosenRoute);
                Analytics usageClient = callScreen.getUsageTracker();
                int callId = callScreen.getCallId();
                AudioRoute currentRoute = callScreen.getCallModel().audioRoute;
                int currentCode;
                // Falls back to 1 when there is no current route or its code is unset
                if (currentRoute == null || (currentCode = currentRoute.code) == 0) {
                    currentCode = 1;
                }
                // Reports the route being left and the chosen one as numeric codes before the
                // model is switched, so the route read above is still the old one.
                CallAnalytics.reportAudioRouteChange(usageClient, callId, currentCode, chosenRoute.code);
                // The Button selected property is true only when the speaker was picked.
                callScreen.getDialogManager().trackWithProperties("Call speaker", "Button selected", AudioRoute.SPEAKER == chosenRoute, "Call type", callScreen.getCallType());
                // The new route is applied before the dialog closes.
                callScreen.getCallModel().setAudioRoute(chosenRoute);
                dialogInterface.dismiss();
                return;
            case 1:
                CallListFragment.ClearConfirmDialog clearDialog = (CallListFragment.ClearConfirmDialog) obj;
                CallListFragment.LOG.info("Confirmed clearing call list");
                // Analytics comes from the dialog's own scope when it is a KoinScopeComponent,
                // otherwise from the root scope.
                clearDialog.getUsageTracker().track("User - Call history - Clear", Collections.singletonMap("Result", "Success"));
                ((Analytics) ((Object) clearDialog instanceof KoinScopeComponent ? ((KoinScopeComponent) (Object) clearDialog).getScope() : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope())
                        .get(Reflection.getOrCreateKotlinClass(Analytics.class), null, null)).trackEvent("CL clear list");
                // Clearing runs on the CallListFragment set as this dialog's target, after both
                // analytics events have been recorded.
                Fragment targetFragment = clearDialog.getTargetFragment();
                CallListFragment callListFragment = targetFragment instanceof CallListFragment ? (CallListFragment) targetFragment : null;
                CallListFragment.LOG.log("Clear call list", Log.INFO);
                callListFragment.getViewModel().clearCallList();
                // The refresh comes after clearCallList, so the redraw sees the cleared view
                // model.
                callListFragment.refreshList();
                return;
            case 2:
                PinningActivity pinningActivity = (PinningActivity) obj;
                PinningActivity.LOG.info("Clicked 'OK' on the pinning failure dialog");
                // The showing flag is cleared before the navigator moves on to the next step.
                pinningActivity.pinningDialogShowing = false;
                pinningActivity.getNavigator().next();
                return;
            case 3:
                Function1<Integer, ?> callback = (Function1<Integer, ?>) obj;
                OkDialog.LOG.info("Clicked 'OK'");
                // The callback receives the index of the button that was pressed.
                callback.invoke(which);
                return;
            case 4:
                LegalNotifierLawfulness legalNotifierLawfulness = (LegalNotifierLawfulness) obj;
                OtpLogoutWarningDialog.LOG.info("Clicked 'Confirm' on OTP logout warning dialog");
                // A null owner is accepted here, and the click is then only logged.
                if (legalNotifierLawfulness != null) {
                    legalNotifierLawfulness.onResult(true);
                    return;
                }
                return;
            case 5:
                AccountErrorDialog accountErrorDialog = (AccountErrorDialog) obj;
                AccountErrorDialog.LOG.info("Clicked OK");
                // Finishes the host activity and removes the account, then opens the splash screen
                // with ForceAddAccount set.
                accountErrorDialog.requireActivity().finish();
                accountErrorDialog.accountHandler.removeAccount();
                Intent splashIntent = new Intent(accountErrorDialog.getActivity(), SplashScreenActivity.class);
                splashIntent.putExtra("ForceAddAccount", true);
                accountErrorDialog.startActivity(splashIntent);
                // The stored error-message flag is cleared after the restart has been requested.
                AppSettings.getInstance().setBoolean("com.cysadex.cp.unyc.ErrorMessage", false);
                return;
            case 6:
                ErrorDialogFragment errorDialogFragment = (ErrorDialogFragment) obj;
                // The attempt count, 0 when unset, is sent as a string and read before reset
                // clears the settings, so the event carries the value from before the reset.
                errorDialogFragment.getUsageTracker().track("User - Battery justification popup", Collections.singletonMap("Forbidden foreground service startup attempts", String.valueOf(errorDialogFragment.settingsLazy.getValue().getInt("forbidden_foreground_service_startup_attempts", 0))));
                errorDialogFragment.settingsLazy.getValue().reset();
                errorDialogFragment.proceed();
                return;
            case 7:
                ConfirmationDialog confirmationDialog = (ConfirmationDialog) obj;
                ConfirmationDialog.LOG.info("Clicked 'Confirm'");
                AppSettings preferences = AppSettings.getInstance();
                String preferenceName = confirmationDialog.preferenceName;
                // The checkbox state is saved under preferenceName before the listener is checked,
                // so an unset listener throws after the preference is written; an unset
                // preferenceName throws before anything is saved.
                if (preferenceName != null) {
                    preferences.setBoolean(preferenceName, confirmationDialog.getBinding().checkBox.isChecked());
                    DialogInterface.OnClickListener onClickListener = confirmationDialog.listener;
                    if (onClickListener != null) {
                        // The dialog and the button index are passed on unchanged.
                        onClickListener.onClick(dialogInterface, which);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("listener");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("preferenceName");
                throw null;
            case 8:
                PasswordChangePrompt passwordChangePrompt = (PasswordChangePrompt) obj;
                // Closes the prompt first, then opens settings with the ChangePassword extra and
                // the CATEGORY_CHANGE_PASSWORD category.
                dialogInterface.dismiss();
                Intent settingsIntent = new Intent();
                settingsIntent.setClass(passwordChangePrompt.context, SettingsActivity.class);
                settingsIntent.putExtra("ChangePassword", true);
                settingsIntent.addCategory("CATEGORY_CHANGE_PASSWORD");
                passwordChangePrompt.context.startActivity(settingsIntent);
                return;
            case 9:
                LoginActivity loginActivity = (LoginActivity) obj;
                LoginActivity.LOG.info("Dismissed 'Login Failed' dialog via OK button");
                // Clears both the failure flag and the logging-in flag on the view model.
                loginActivity.getViewModel().setLoginFailed(false);
                loginActivity.getViewModel().setLoggingIn(false);
                return;
            case 10:
                BaseOrientationActivity baseOrientationActivity = (BaseOrientationActivity) obj;
                BaseOrientationActivity.log.info("Clicked 'No thanks' on 'Set default orientation' dialog");
                // The refusal is recorded through two trackers, under different event names.
                baseOrientationActivity.getDialogManager().trackEventWithProperty("Set default orientation dialog option selected", "Selected option", "No thanks");
                baseOrientationActivity.getOrientationRepository().track("Orientation - Restart dialog", Collections.singletonMap("Action", "No thanks"));
                // The seen flag is stored in settings before the dialog is dismissed.
                baseOrientationActivity.getSettings().putBoolean("OrientationPopupSeenDialog", true);
                dialogInterface.dismiss();
                return;
            case 11:
                RatingFragment ratingFragment = (RatingFragment) obj;
                RatingFragment.LOG.info("Selected 'Yes' in the rating dialog");
                // ratingAccepted is set before dismiss, so it already reads true while the
                // dismissal runs.
                ratingFragment.ratingAccepted = true;
                ratingFragment.dismiss();
                ratingFragment.startActivity(new Intent(ratingFragment.requireContext(), RatingActivity.class));
                return;
            case 12:
                SimChangeFragment simChangeFragment = (SimChangeFragment) obj;
                SimChangeFragment.LOG.info("Clicked 'Yes' on the 'Changed your SIM card?' dialog");
                SimChangeViewModel viewModel = simChangeFragment.getViewModel();
                // A calling-mode change outranks a needed mobile number: 2 when calling mode must
                // change, 1 when only a number is needed, 0 when neither, which
                // yields -1.
                int step = viewModel.simState.isCallingModeChangeNeeded() ? 2 : viewModel.simState.isMobileNumberNeeded() ? 1 : 0;
                // Step 0 becomes -1, which matches neither intent branch, so nothing starts; for
                // example, a needed number without a calling-mode change gives 1 and opens
                // MobileNumberEntryActivity.
                int nextStep = step == 0 ? -1 : step;
                if (nextStep == 1) {
                    simChangeIntent = new Intent(simChangeFragment.getContext(), MobileNumberEntryActivity.class);
                } else if (nextStep != 2) {
                    simChangeIntent = null;
                } else {
                    simChangeIntent = new Intent(simChangeFragment.getContext(), ChooseCallingModeActivity.class);
                    // Only the calling-mode screen gets the LaunchedFromSettings extra.
                    simChangeIntent.putExtra("LaunchedFromSettings", true);
                }
                if (simChangeIntent != null) {
                    simChangeFragment.startActivity(simChangeIntent);
                    return;
                }
                return;
            case 13:
                DeliveryReportActivity deliveryReportActivity = (DeliveryReportActivity) obj;
                // resendRequested is set before the report is sent and the screen finishes.
                deliveryReportActivity.resendRequested = true;
                // true ^ isGroupMessage negates the flag, so a non-group message sends 1 and a
                // group message sends 2, together with the message id.
                deliveryReportActivity.getViewModel().sendReport(true ^ deliveryReportActivity.isGroupMessage ? 1 : 2, deliveryReportActivity.messageId);
                deliveryReportActivity.finishScreen();
                return;
            case 14:
                // Here and through the default, the cast owner, the dialog and the button index go
                // to static handlers; each cast must match the type that handler takes.
                PhoneSettingCallForwardFragment.v((Function0) obj, dialogInterface, which);
                return;
            case 15:
                ZMEncryptDataConfirmFragment.m((ZMEncryptDataConfirmFragment) obj, dialogInterface, which);
                return;
            case 16:
                us.zoom.proguard.dm0.k((us.zoom.proguard.bo0) obj, dialogInterface, which);
                return;
            case 17:
                us.zoom.proguard.iz1.b((IDefaultConfContext) obj, dialogInterface, which);
                return;
            case 18:
                us.zoom.proguard.l72.j((us.zoom.proguard.l72) obj, dialogInterface, which);
                return;
            case -1:
                ((MessageActivity) obj).finish();
                return;
            default:
                // Every kind without its own case lands here, so such kinds need an owner of the
                // type cast on this line.
                us.zoom.proguard.mb.k((us.zoom.proguard.mb) obj, dialogInterface, which);
                return;
        }
    }
}
