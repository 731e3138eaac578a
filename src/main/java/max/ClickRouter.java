/*
 * Dispatches view clicks for many unrelated screens through one listener class. Each instance
 * pairs a target object with an integer actionId, and onClick switches on that id, casts target to
 * the type that case expects and runs that screen's click behaviour. The pairing is fixed at
 * construction, so whoever creates a ClickRouter must pass a target of the matching type, or the
 * cast throws ClassCastException when the click arrives. Ids 0 through 28 have their own cases;
 * every other value, including negatives, falls to the default branch, which opens a call manager
 * screen. Nothing is kept between clicks beyond the two final fields.
 */
package max;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;

import com.cysadex.call.frontend.CallScreen;
import com.cysadex.calljump.frontend.CallPullActivity;
import com.cysadex.calljump.frontend.CallPullBinding;
import com.cysadex.calljump.frontend.CallPullCallback;
import com.cysadex.calljump.frontend.CallPullStatusObserver;
import com.cysadex.contacts.frontend.ChooseChatAddressBinding;
import com.cysadex.contacts.frontend.ContactDataHelper;
import com.cysadex.contacts.frontend.ChooseChatAddressActivity;
import com.cysadex.contacts.frontend.ContactDetailsActivity;
import com.cysadex.contacts.frontend.ContactsSettingsActivity;
import com.cysadex.cp.unyc.R;
import com.cysadex.ctd.frontend.CTDCallStatusActivity;
import com.cysadex.im.frontend.IMNewActivity;
import com.cysadex.im.frontend.textsender.TextSenderFragment;
import com.cysadex.login.frontend.FindLoginDetailsActivity;
import com.cysadex.login.frontend.SmsValidationFragment;
import com.cysadex.meeting.frontend.DialOutActivity;
import com.cysadex.settings.frontend.AboutActivity;
import com.cysadex.settings.frontend.CallingModeAdvancedOptionsActivity;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ClickRouter implements View.OnClickListener {

    /**
     * Receiver of the click; its runtime type must match what the case for actionId casts it to.
     * Cases 16 and 25 expect a Kotlin function object here rather than a screen.
     */
    public final Object target;
    /**
     * Selects the switch case in onClick; any value outside 0 to 28 runs the default branch.
     */
    public final int actionId;

    public ClickRouter(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }
    
    /**
     * The clicked view is only passed on by cases 1, 3, 16 and 22, and only read for its tag by
     * case 5; the other cases ignore it.
     */
    @Override public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                SearchFieldController searchFieldController = (SearchFieldController) this.target;
                EditText editText = searchFieldController.searchField;
                // With no search field attached nothing happens, not even onSearchCleared;
                // otherwise the text is emptied before the callback runs.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    searchFieldController.onSearchCleared();
                    return;
                }
                return;
            case 1:
                ((MuteButtonHandler) this.target).callScreen.onMuteClicked(view);
                return;
            case 2:
                InputFieldBinding inputFieldBinding = (InputFieldBinding) this.target;
                inputFieldBinding.inputField.setCursorVisible(true);
                return;
            case 3:
                CallScreen callScreen = (CallScreen) this.target;
                callScreen.onHangupClicked(view);
                return;
            case 4:
                CallPullActivity callPullActivity = (CallPullActivity) this.target;
                CallPullBinding binding = callPullActivity.getBinding();
                Logger logger = CallPullActivity.LOG;
                logger.info("onCallJumpClicked");
                // The screen is switched to its pulling state (button disabled, status text set,
                // progress shown, details hidden) before connectivity is checked, so on the
                // offline path onPullFailed is called after that change.
                binding.jumpButton.setEnabled(false);
                binding.statusText.setText(R.string.call_status_pulling_call);
                callPullActivity.getUserActionLog().record("Jump pulled call");
                callPullActivity.getAnalytics().logEvent("User - Call - Pull", null);
                binding.progressView.setVisibility(View.VISIBLE);
                binding.callDetailsView.setVisibility(View.GONE);
                // Launched in the activity's lifecycle scope, so the observer is cancelled when
                // the activity is destroyed; it starts before the connectivity check and so runs
                // on both the offline path and the pull path.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(callPullActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CallPullStatusObserver(callPullActivity, binding, null));
                if (callPullActivity.connectivity.getValue().isDisconnected()) {
                    logger.log("Network is not connected", Log.INFO);
                    callPullActivity.toaster.getValue().show(R.string.call_jump_network_error);
                    callPullActivity.onPullFailed();
                    return;
                }
                logger.log("Attempt to pull the call", Log.INFO);
                // The no-argument Handler binds to the calling thread's looper, which here is the
                // main thread that delivered the click.
                Handler handler = new Handler();
                Toaster toaster = callPullActivity.toaster.getValue();
                CallPullCallback callPullCallback = new CallPullCallback(callPullActivity, handler, toaster);
                String identity = callPullActivity.callRegistrar.getValue().getIdentity();
                CallJumpService callJumpService = CallJumpService.Holder.instance;
                SipManager session = callPullActivity.sessionProvider.getValue().getSipManager();
                JumpableCall jumpableCall = callPullActivity.callToJump;
                // callToJump must be set before this button is clicked; if it is null the Kotlin
                // helper throws UninitializedPropertyAccessException, and the throw null after it
                // is never reached.
                if (jumpableCall != null) {
                    callJumpService.pullCall(session, identity, jumpableCall.callId, callPullCallback);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("callToJump");
                    throw null;
                }
            case 5:
                CallHistoryAdapter callHistoryAdapter = (CallHistoryAdapter) this.target;
                Object tag = view.getTag();
                // The clicked row's tag must be a CallHistoryAdapter.ViewHolder; any other tag
                // becomes null and reading position then throws NullPointerException.
                CallHistoryItem item = callHistoryAdapter.getItem(((CallHistoryAdapter.ViewHolder) (tag instanceof CallHistoryAdapter.ViewHolder ? tag : null)).position);
                FragmentActivity activity = callHistoryAdapter.fragment.getActivity();
                // A detached fragment returns no activity, and the click is then ignored without
                // starting a call.
                if (activity != null) {
                    callHistoryAdapter.callLauncher.getValue().startCall(activity, item.address, ContactAddressType.CALL_HISTORY);
                    return;
                }
                return;
            case 6:
                PriorityCallManagerFragment priorityFragment = (PriorityCallManagerFragment) this.target;
                PriorityCallManagerFragment.LOG.info("Show priority list");
                priorityFragment.showChildFragment(new PriorityListFragment());
                return;
            case 7:
                CallManagerBaseFragment callManagerBaseFragment = (CallManagerBaseFragment) this.target;
                callManagerBaseFragment.close();
                return;
            case 8:
                PriorityListFragment priorityListFragment = (PriorityListFragment) this.target;
                FragmentNavigator.dismiss(priorityListFragment);
                return;
            case 9:
                ContactListFragment contactListFragment = (ContactListFragment) this.target;
                ContactListFragment.LOG.info("Clicked 'Select contacts to display' button.");
                contactListFragment.startActivity(new Intent(contactListFragment.getActivity(), ContactsSettingsActivity.class));
                return;
            case 10:
                ChooseChatAddressActivity chooseChatAddressActivity = (ChooseChatAddressActivity) this.target;
                ChooseChatAddressBinding chooseBinding = chooseChatAddressActivity.getBinding();
                chooseBinding.toolbar.title.setVisibility(View.GONE);
                chooseBinding.searchContainer.setVisibility(View.VISIBLE);
                // The toolbar title is hidden and the search box shown in its place, then the
                // keyboard is opened on the search field; the list header is hidden only if the
                // contact list fragment exists.
                ShareUrlHelper.INSTANCE.showKeyboard(chooseChatAddressActivity.getBinding().toolbar.searchField);
                ContactListFragment chatContactListFragment = chooseChatAddressActivity.contactListFragment;
                if (chatContactListFragment != null) {
                    chatContactListFragment.setHeaderVisible(false);
                    return;
                }
                return;
            case 11:
                ContactDetailsActivity contactDetailsActivity = (ContactDetailsActivity) this.target;
                ContactDetailsActivity.LOG.info("Clicked 'Invite to Meeting' button");
                ContactDataHelper contactDataHelper = contactDetailsActivity.contactDataHelper.getValue();
                List<ContactCallback> list = contactDetailsActivity.contactData;
                Long dataId = contactDetailsActivity.selectedDataId;
                Objects.requireNonNull(contactDataHelper);
                // Pick the IM address of the data row with the selected id
                String imAddress = null;
                if (dataId != null && !list.isEmpty()) {
                    // The loop does not stop at the first match, so if several rows share the IM
                    // mime type and the selected id, the first value of the last such row wins.
                    // With no selected id, an empty list or no match, imAddress stays null and
                    // invite still runs.
                    for (ContactCallback contactCallback : list) {
                        if (Intrinsics.areEqual("vnd.com.cysadex.accession.android/im", contactCallback.mimeType) && Intrinsics.areEqual(dataId, contactCallback.dataId)) {
                            imAddress = contactCallback.values[0];
                        }
                    }
                }
                contactDetailsActivity.meetingInviter.invite(contactDetailsActivity.contact, imAddress, "Contact", contactDetailsActivity.inviteSource);
                return;
            case 12:
                CTDCallStatusActivity cTDCallStatusActivity = (CTDCallStatusActivity) this.target;
                CTDCallStatusActivity.LOG.info("Hide CTD call");
                cTDCallStatusActivity.finish();
                return;
            case 13:
                ((SignInFragment) this.target).signIn("Clicked Sign In");
                return;
            case 14:
                IMNewActivity iMNewActivity = (IMNewActivity) this.target;
                iMNewActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 15:
                TextSenderFragment textSenderFragment = (TextSenderFragment) this.target;
                // Checks run in order: no network shows a network error, an offline recipient
                // shows a different message, and only when both pass is the file share dialog
                // opened, with a MultiCallbackAdapter bound to this fragment as its listener.
                if (!textSenderFragment.getViewModel().networkState.isConnected()) {
                    textSenderFragment.getToaster().show(R.string.ERROR_NETWORK_ERROR);
                } else if (!textSenderFragment.getViewModel().isRecipientOnline(textSenderFragment.recipient)) {
                    textSenderFragment.getToaster().show(R.string.ft_offline_recipient);
                } else {
                    FileShareDialog fileShareDialog = new FileShareDialog();
                    fileShareDialog.listener = new MultiCallbackAdapter(textSenderFragment, 11);
                    fileShareDialog.show(textSenderFragment.getParentFragmentManager(), "com.cysadex.im.fileshare.FileShareDialog");
                }
                // Reached after each of the three branches, so the attachment menu closes whether
                // or not the dialog was opened.
                textSenderFragment.closeAttachmentMenu();
                return;
            case 16:
                // The target must implement Function1; the view is passed in and whatever the
                // function returns is discarded.
                Function1<View, ?> viewClickHandler = (Function1<View, ?>) this.target;
                viewClickHandler.invoke(view);
                return;
            case 17:
                SimCheckFragment simCheckFragment = (SimCheckFragment) this.target;
                SimCheckFragment.LOG.info("Clicked 'No I'm using a different SIM'");
                Objects.requireNonNull(simCheckFragment.getViewModel());
                SimCheckFragment.Listener listener = simCheckFragment.listener;
                // With no listener attached the click is only logged and has no further effect.
                if (listener != null) {
                    listener.onDifferentSimSelected();
                    return;
                }
                return;
            case 18:
                ((LoginBaseFragment) this.target).onActionClicked();
                return;
            case 19:
                FindLoginDetailsActivity findLoginDetailsActivity = (FindLoginDetailsActivity) this.target;
                FindLoginDetailsActivity.LOG.info("Clicked 'Open Email' button");
                EmailComposer emailComposer = findLoginDetailsActivity.emailHelper;
                // emailHelper must be initialized before this click; if it is null,
                // UninitializedPropertyAccessException is thrown.
                if (emailComposer != null) {
                    EmailComposer.EmailAppResolver resolver = EmailComposer.APP_RESOLVER;
                    // With no app able to handle email, the failure is tracked and a message
                    // dialog is shown. Otherwise the email apps are queried again and handed to a
                    // chooser dialog, which is shown only if create returns one.
                    if (resolver.findEmailApps(emailComposer.context.getPackageManager()).isEmpty()) {
                        emailComposer.analyticsTracker.track("User - Onboard - Open email app", Collections.singletonMap("Result", "Failure - No application"));
                        AppChooserDialog.Companion companion = AppChooserDialog.Companion;
                        Context context = emailComposer.context;
                        companion.showMessage(context, context.getString(R.string.no_client_title), emailComposer.context.getString(R.string.no_email_client_message));
                    } else {
                        List<ResolveInfo> emailApps = resolver.findEmailApps(emailComposer.context.getPackageManager());
                        Context chooserContext = emailComposer.context;
                        String title = chooserContext.getString(R.string.find_login_details_chose_email);
                        Dialog dialog = new EmailAppChooser(emailApps, emailComposer, chooserContext, title).create();
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("emailHelper");
                    throw null;
                }
                return;
            case 20:
                SmsValidationFragment smsValidationFragment = (SmsValidationFragment) this.target;
                SmsValidationFragment.LOG.info("Send validation SMS click");
                smsValidationFragment.hideKeyboard();
                // An empty phone number leaves only the keyboard hidden. With every permission
                // granted the SMS is sent at once; otherwise the buttons are disabled and all
                // permission groups are requested, with the optional groups passed as a separate
                // list.
                if (smsValidationFragment.phoneNumber.length() > 0) {
                    if (smsValidationFragment.permissionsManager.hasAllPermissions()) {
                        smsValidationFragment.sendValidationSms();
                        return;
                    }
                    PermissionsManager permissionsManager = smsValidationFragment.permissionsManager;
                    smsValidationFragment.setButtonsEnabled(false);
                    PermissionsManager.LOG.log("Request all Rhino permissions groups to be asked pre login", Log.INFO);
                    PermissionGroup.Companion groups = PermissionGroup.Companion;
                    permissionsManager.requestPermissions(smsValidationFragment, groups.getAllGroups(), groups.getOptionalGroups());
                    return;
                }
                return;
            case 21:
                RetryFragment retryFragment = (RetryFragment) this.target;
                RetryFragment.LOG.info("Clicked 'Try Again' button");
                retryFragment.retry();
                return;
            case 22:
                DialOutActivity dialOutActivity = (DialOutActivity) this.target;
                dialOutActivity.onContactPickerClicked(view);
                return;
            case 23:
                InviteByUrlFragment inviteByUrlFragment = (InviteByUrlFragment) this.target;
                InviteByUrlFragment.LOG.info("Clicked 'Dial-out'");
                Intent intent = new Intent(inviteByUrlFragment.getContext(), DialOutActivity.class);
                intent.putExtra("meeting id", inviteByUrlFragment.inviteUrl);
                // Request code 0 marks this dial-out result when it returns to the fragment; the
                // invite URL travels in the "meeting id" extra.
                inviteByUrlFragment.startActivityForResult(intent, 0);
                return;
            case 24:
                ContactSearchResultsFragment searchResultsFragment = (ContactSearchResultsFragment) this.target;
                ContactSearchResultsFragment.LOG.info("Clicked Show All button");
                // Clicks are ignored while a load is in progress or once all results are already
                // shown, so a repeated tap does not call showAll again in those states.
                if (!searchResultsFragment.isLoading && !searchResultsFragment.isShowingAll) {
                    searchResultsFragment.showAll();
                    return;
                }
                return;
            case 25:
                Function0<?> action = (Function0<?>) this.target;
                action.invoke();
                return;
            case 26:
                AboutActivity aboutActivity = (AboutActivity) this.target;
                aboutActivity.getUserActionLog().record("View server status");
                aboutActivity.getAnalytics().trackView(2);
                return;
            case 27:
                CallingModeAdvancedOptionsActivity callingModeAdvancedOptionsActivity = (CallingModeAdvancedOptionsActivity) this.target;
                CallingModeAdvancedOptionsActivity.LOG.info("Clicked on CTD call from view");
                int selectedIndex = callingModeAdvancedOptionsActivity.selectedIndex;
                List<String> callbackNumbers = callingModeAdvancedOptionsActivity.callbackNumbers;
                ChooseCallbackNumberDialog callbackDialog = new ChooseCallbackNumberDialog();
                // Capacity 2 matches the two entries put below; as fragment arguments they are
                // kept when the dialog fragment is re-created.
                Bundle bundle = new Bundle(2);
                bundle.putInt("selectedIndex", selectedIndex);
                // selectedIndex is an index into this array.
                bundle.putStringArray("items", callbackNumbers.toArray(new String[0]));
                callbackDialog.setArguments(bundle);
                // The listener is set directly on the dialog instance, so unlike the bundle
                // entries it is not part of the saved arguments.
                callbackDialog.listener = callingModeAdvancedOptionsActivity.callbackNumberListener;
                callbackDialog.show(callingModeAdvancedOptionsActivity.getSupportFragmentManager(), "ChooseCallbackNumberDialog");
                return;
            case 28:
                SecurityEmailDialog securityEmailDialog = (SecurityEmailDialog) this.target;
                SecurityEmailDialog.LOG.info("Clicked on OK button on the change security email dialog");
                securityEmailDialog.getTracker().trackEvent("Setting changed", "Setting changed", "Security email");
                securityEmailDialog.dismissDialog();
                return;
            default:
                CallSettingsFragment callSettingsFragment = (CallSettingsFragment) this.target;
                CallSettingsFragment.LOG.info("Clicked 'Call Manager'");
                // Each CallManagerType subclass maps to one fragment, with Hosted and HostedShared
                // both opening HostedCallManagerFragment; a type outside these five throws
                // NoWhenBranchMatchedException.
                CallManagerType callManagerType = callSettingsFragment.getViewModel().callManagerType;
                CallManagerBaseFragment callManagerFragment;
                if (callManagerType instanceof CallManagerType.Priority) {
                    callManagerFragment = new PriorityCallManagerFragment();
                } else if (callManagerType instanceof CallManagerType.Standard) {
                    callManagerFragment = new StandardCallManagerFragment();
                } else if (callManagerType instanceof CallManagerType.Hosted) {
                    callManagerFragment = new HostedCallManagerFragment();
                } else if (callManagerType instanceof CallManagerType.HostedShared) {
                    callManagerFragment = new HostedCallManagerFragment();
                } else if (callManagerType instanceof CallManagerType.Advanced) {
                    callManagerFragment = new AdvancedCallManagerFragment();
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                FragmentManager supportFragmentManager = callSettingsFragment.requireActivity().getSupportFragmentManager();
                FragmentTransaction backStackRecord = supportFragmentManager.beginTransaction();
                // The chosen fragment replaces whatever fills the activity's content root, and the
                // transaction is added to the back stack under an empty name so Back returns to
                // the settings screen. commit is asynchronous, so the switch happens after onClick
                // returns.
                backStackRecord.replace(android.R.id.content, callManagerFragment, null);
                backStackRecord.addToBackStack("");
                backStackRecord.commit();
                return;
        }
    }
}
