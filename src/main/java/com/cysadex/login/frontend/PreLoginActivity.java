/*
 * Base activity for the screens shown before a mailbox session. At start-up it decides where to
 * send the user, and it receives the AccountManager result of the add-account or
 * confirm-credentials request it issues. resolveNextScreen reads the current mailbox row and
 * removes all accounts of the app type when there is none. It then takes the first matching
 * branch: join or return to a meeting from a link, open the landing page, show the legal terms,
 * add an account, or launch the existing mailbox, asking for credentials again when
 * isLoginRequired is true. Deep-link ID, subscriber and password come from intent extras in
 * onCreate or from parseDeepLink, and are forwarded as a Bundle to the account request or the
 * landing page. run is the account callback: on success it launches the mailbox, cancels login
 * notifications and finishes. Collaborators are resolved lazily from Koin, and startMode 1 makes
 * the activity finish after routing.
 */
package com.cysadex.login.frontend;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.cysadex.engine.AppService;
import com.cysadex.global.frontend.LandingPageActivity;
import com.cysadex.global.frontend.SplashScreenActivity;
import com.cysadex.settings.frontend.AboutActivity;

import java.io.IOException;
import java.util.Set;

import kotlin.Lazy;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;

import max.AccountManagerWrapper;
import max.ActivityLifecycleWatcher;
import max.Analytics;
import max.AnalyticsProperties;
import max.AppConfig;
import max.AppSettings;
import max.AppState;
import max.BaseActivity;
import max.CallRegistrar;
import max.CallServerDetailsProvider;
import max.CarrierEulaManager;
import max.ConcatLogger;
import max.LaunchRouter;
import max.LegalNotifier;
import max.LogHelper;
import max.Logger;
import max.LoginDetailsObserver;
import max.LoginPolicy;
import max.MailboxLauncher;
import max.MailboxProvider;
import max.MailboxStore;
import max.MeetingFragment;
import max.MeetingJoinAction;
import max.MeetingJoiner;
import max.MeetingOptions;
import max.MeetingUrl;
import max.NotificationCanceller;
import max.NotificationHandler;
import max.PhoneNumberUtil;
import max.ServiceManagerHolder;
import max.SessionChecker;

public abstract class PreLoginActivity extends BaseActivity implements AccountManagerCallback<Bundle> {
    /**
     * Shared analytics helper; parseDeepLink uses it to record an event when a service provider ID
     * is already stored.
     */
    public static final CdapLinkLogger LINK_LOGGER = new CdapLinkLogger();
    public static final Logger LOG = new Logger(PreLoginActivity.class);
    /**
     * With value 1, launched screens get IsFirstActivity=true and the activity finishes after
     * routing unless a meeting link was handled. It also removes its task when returning to a
     * meeting it is already in.
     */
    public final int startMode;
    /**
     * Deep-link fields are set from intent extras in onCreate or by parseDeepLink. They are read
     * by createDynamicLinkBundle and by the landing-page branch, and only a non-null ID makes them
     * be forwarded.
     */
    public String deepLinkAndroidId;
    public String deepLinkSubscriber;
    public String deepLinkPassword;
    /**
     * Passed unchanged to every MailboxLauncher.launch call made here.
     */
    public LaunchRouter launchRouter;

    /**
     * Each injected Lazy resolves its dependency from the global Koin container on first getValue,
     * not when the activity is constructed.
     */
    public final Lazy accountManager = KoinJavaComponent.inject(AccountManagerWrapper.class);

    public final Lazy meetingOptions = KoinJavaComponent.inject(MeetingOptions.class);

    public final Lazy settings = KoinJavaComponent.inject(AppSettings.class);

    public final Lazy eulaManager = KoinJavaComponent.inject(CarrierEulaManager.class);

    public final Lazy appState = KoinJavaComponent.inject(AppState.class);

    public final Lazy notificationHandler = KoinJavaComponent.inject(NotificationHandler.class);

    public final Lazy meetingManager = KoinJavaComponent.inject(ServiceManagerHolder.class);

    public final Lazy mailboxProvider = KoinJavaComponent.inject(MailboxProvider.class);

    public final Lazy mailboxStore = KoinJavaComponent.inject(MailboxStore.class);

    public final Lazy legalNotifier = KoinJavaComponent.inject(LegalNotifier.class);

    public final Lazy meetingJoiner = KoinJavaComponent.inject(MeetingJoiner.class);

    public final Lazy sessionChecker = KoinJavaComponent.inject(SessionChecker.class);

    /**
     * Started in onStart only when this is a FindLoginDetailsActivity, but stopped in every
     * onStop.
     */
    public final LoginDetailsObserver loginDetailsObserver = new LoginDetailsObserver(this);
    /**
     * Started in onCreate before super.onCreate and stopped in onDestroy.
     */
    public final ActivityLifecycleWatcher lifecycleObserver = new ActivityLifecycleWatcher(this);

    /**
     * @param startMode launch mode; 1 marks the first activity of the task
     */
    public PreLoginActivity(int startMode) {
        this.startMode = startMode;
    }

    /**
     * future.getResult() blocks until the request completes, and throws one of the three caught
     * exceptions on user cancel, authenticator error or I/O failure. Because it is called inside
     * the log statement, a failure surfaces there before anything is launched. Only user
     * cancellation reaches onLoginFailed with true.
     */
    @Override
    public final void run(AccountManagerFuture<Bundle> future) {
        try {
            LOG.log("AccountManager has returned for " + this + " with result "
                            + PhoneNumberUtil.INSTANCE.filterBundle(future.getResult()),
                    4);

            // MailboxLauncher comes from this component's Koin scope when the activity is a
            // KoinScopeComponent, otherwise from the global root scope. The same lookup pattern
            // repeats for the other services fetched below.
            MailboxLauncher mailboxLauncher =
                    (MailboxLauncher) (this instanceof KoinScopeComponent
                            ? ((KoinScopeComponent) this).getScope()
                            : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope())
                            .get(Reflection.getOrCreateKotlinClass(MailboxLauncher.class), null, null);
            // Launches before onLoginSuccess, which finishes this activity; the null extras and
            // data mean no intent payload is forwarded, unlike the existing-mailbox launch.
            mailboxLauncher.launch(this, launchRouter, null, null);
            onLoginSuccess();

        } catch (OperationCanceledException e) {
            LOG.log("User cancelled login, exiting", 4);
            onLoginFailed(true);
        } catch (AuthenticatorException e) {
            LOG.log("Failed to login, exiting: " + e, 4);
            onLoginFailed(false);
        } catch (IOException e) {
            LOG.log("IOException, exiting: " + e, 4);
            onLoginFailed(false);
        }
    }

    /**
     * Called when the user cancels or fails the login attempt
     */
    public void onLoginFailed(final boolean cancelled) {
        // Not final, so subclasses can override it; this base version only logs "Login cancelled"
        // or "Login failed".
        ConcatLogger.log("Login ", (cancelled) ? "cancelled" : "failed", LOG, 4);
    }

    /*
    Called after the user has successfully logged in
     */
    public final void onLoginSuccess() {
        LOG.log("Login success", 4);
        NotificationCanceller notificationCanceller =
                (NotificationCanceller) (this instanceof KoinScopeComponent
                        ? ((KoinScopeComponent) this).getScope()
                        : getKoin().getScopeRegistry().getRootScope())
                        .get(Reflection.getOrCreateKotlinClass(NotificationCanceller.class), null, null);
        // Login notifications are cleared before finish(), so a successful login leaves none of
        // them showing.
        notificationCanceller.cancelLoginNotifications(this);

        finish();
    }

    /**
     * Reads the CDAP ID, subscriber number and password from a deep link
     */
    public final void parseDeepLink(Uri dynamicLink) {
        // The name set holds each parameter once, and getQueryParameter returns the first value
        // for a repeated name. Names are matched exactly, and any other parameter is ignored.
        Set<String> params = dynamicLink.getQueryParameterNames();
        for (String param : params) {
            if (Intrinsics.areEqual("android_id", param)) {
                deepLinkAndroidId = dynamicLink.getQueryParameter(param);
                // The ID and subscriber pass through filterNumber before logging; the password is
                // not logged.
                ConcatLogger.log("Deep link CDAP ID = ",
                        PhoneNumberUtil.INSTANCE.filterNumber(deepLinkAndroidId),
                        LOG, 4);
                continue;
            }
            if (Intrinsics.areEqual("subscriber", param)) {
                deepLinkSubscriber = dynamicLink.getQueryParameter(param);
                ConcatLogger.log("Deep link subscriber number = ",
                        PhoneNumberUtil.INSTANCE.filterNumber(deepLinkSubscriber),
                        LOG, 4);
                continue;
            }
            if (Intrinsics.areEqual("password", param)) {
                deepLinkPassword = dynamicLink.getQueryParameter(param);
            }
        }

        // Stays true when the ID is null or empty, and in that case the prefix handling and the
        // service-provider check below are skipped.
        boolean strIsNullOrEmpty = true;
        // Strip the cdapdev_ prefix and record whether the dev CDAP is to be used
        if (!(deepLinkAndroidId == null || deepLinkAndroidId.length() == 0)) {
            strIsNullOrEmpty = false;
        }
        if (!strIsNullOrEmpty) {
            // Example: an ID of cdapdev_abc has the prefix at index 0, so substring(0 + 8) leaves
            // abc and the flag is stored true. An ID without the prefix is kept unchanged and the
            // flag is stored false.
            if (StringsKt.startsWith(deepLinkAndroidId, "cdapdev_", false)) {
                deepLinkAndroidId = deepLinkAndroidId.substring(
                        StringsKt.indexOf(deepLinkAndroidId, "cdapdev_", 0, false)
                                + 8);
                getSettings().putBoolean("com.cysadex.cp.unyc.UseDevCdap", true);
            } else {
                getSettings().putBoolean("com.cysadex.cp.unyc.UseDevCdap", false);
            }

            // The analytics event is logged with reason "Not required" only when a service
            // provider ID is already in preferences.
            if (getSettings().getPreferences().contains("com.cysadex.cp.unyc.ServiceProviderID")) {
                LINK_LOGGER.logCdapLink("Not required");
            }
        }


    }

    /**
     * Creates a new Bundle with the deep link (if there is one)
     */
    public final Bundle createDynamicLinkBundle() {
        // Returns null when no ID was captured, so the account request then gets no options.
        // Subscriber and password may still be null inside a non-null bundle.
        Bundle dynamicLinkBundle = null;
        if (deepLinkAndroidId != null) {
            dynamicLinkBundle = new Bundle();
            dynamicLinkBundle.putString("DYNAMIC_LINK_ANDROID_ID_KEY",
                    deepLinkAndroidId);
            dynamicLinkBundle.putString("DYNAMIC_LINK_SUBSCRIBER_KEY",
                    deepLinkSubscriber);
            dynamicLinkBundle.putString("DYNAMIC_LINK_PASSWORD_KEY",
                    deepLinkPassword);
        }
        return dynamicLinkBundle;
    }

    /**
     * Add an account to the Account Manager
     */
    public final void addAccount() {
        LOG.log("Add a new account", 4);
        AccountManagerWrapper accountManager =
                (AccountManagerWrapper) this.accountManager.getValue();
        String accountType = AppConfig.ACCOUNT_TYPE;
        Bundle bundle = createDynamicLinkBundle();
        // Arguments: the account type serves as both account type and auth token type, there are
        // no required features, and this activity hosts the UI and acts as callback. The null
        // handler makes run execute on the main thread.
        accountManager.accountManager.addAccount(
                accountType,
                accountType,
                null,
                bundle,
                this,
                this,
                null
        );
    }

    public final void launchActivity(Intent intent) {
        LOG.log("Launch activity: " + intent, 4);
        // IsFirstActivity is true only for startMode 1.
        startActivity(intent.putExtra("IsFirstActivity", startMode == 1));
    }

    public final void resolveNextScreen() {
        Intent intent;
        final MailboxStore mailboxStore =
                (MailboxStore) this.mailboxStore.getValue();
        Long currentRowId = null;
        // The cursor is closed on both the normal and the exception path; a null cursor or an
        // empty result leaves currentRowId null.
        Cursor queryResults = mailboxStore.mailboxDatabase.queryCurrentMailbox();
        if (queryResults != null) {
            try {
                if (queryResults.moveToFirst()) {
                    // getColumnIndexOrThrow throws if there is no _id column; the cursor is then
                    // closed and the error rethrown.
                    currentRowId = queryResults.getLong(queryResults.getColumnIndexOrThrow("_id"));
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(queryResults, th);
                throw th;
            }
            CloseableKt.closeFinally(queryResults, null);
        }
        // With no current mailbox, every account of the app type is removed, so any later
        // add-account flow starts from none.
        if (currentRowId == null) {
            for (Account account : mailboxStore.getAccountManager().getAccountsByType(AppConfig.ACCOUNT_TYPE)) {
                String removeAccountText = "Remove account " + PhoneNumberUtil.INSTANCE.filterAccount(account);
                MailboxStore.LOG.log(removeAccountText, 4);
                mailboxStore.getAccountManager().removeAccount(account);
            }
        }
        // -1 means no mailbox. Example: row 7 logs "Has current mailbox 7", and no row logs
        // "Doesn't have current mailbox ".
        long oldRowId = currentRowId != null ? currentRowId : -1;
        boolean hasCurrentMailbox = oldRowId != -1;
        String haveOrHasnt = hasCurrentMailbox ? "Has" : "Doesn't have";
        String params = hasCurrentMailbox ? String.valueOf(oldRowId) : "";
        LOG.log(haveOrHasnt + " current mailbox " + params, 4);

        MeetingOptions meetingOptions = getMeetingOptions();
        // When HasLoggedIn is not stored, it defaults to whether a current mailbox exists.
        boolean hasLoggedIn = AppConfig.INSTANCE.getBoolean("com.cysadex.cp.unyc.HasLoggedIn", hasCurrentMailbox);
        // Only affects the log line below.
        boolean serviceProviderCached = hasLoggedIn && getSettings().getPreferences().contains("com.cysadex.cp.unyc.ServiceProviderID");

        ConcatLogger.log(serviceProviderCached ? "Found" : "No", " stored service provider", LOG, 4);

        LOG.log("Not using CDAP", 4);
        boolean inMeeting = meetingOptions.isEnabled();
        boolean deepLink = MeetingUrl.Companion.fromIntent(getIntent()) != null;
        // onStart records each non-splash pre-login screen here, so comparing it with
        // FindLoginDetailsActivity detects arriving from that screen.
        String currentActivityName = AppState.currentActivityName;
        boolean cameFromFindLoginDetails = currentActivityName != null
                && Intrinsics.areEqual(currentActivityName, FindLoginDetailsActivity.class.getName());
        // Set when a meeting link is handled; the activity then stays open
        boolean handledMeetingUrl = false;

        // Only the first matching branch runs. A meeting link during a meeting wins over the terms
        // check, and a missing mailbox is handled before ForceAddAccount.
        if (inMeeting && getMeetingManager().getMeeting() != null && deepLink) {
            // Meeting link
            LOG.log("Handle meeting URL", 4);

            MeetingJoiner meetingJoiner =
                    (MeetingJoiner) this.meetingJoiner.getValue();
            Intent intent2 = getIntent();
            MeetingFragment meeting = getMeetingManager().getMeeting();
            boolean loggedInWithMailbox = hasCurrentMailbox && !isLoginRequired();
            MailboxProvider mailboxRecord = getMailboxRecord();

            boolean startedFirstActivity = startMode == 1;
            // fromIntent is non-null here because deepLink was checked. A link to the ongoing
            // meeting asks the service to return to it instead of rejoining.
            if (meeting.isSameMeeting(MeetingUrl.Companion.fromIntent(intent2).url)) {
                meetingJoiner.log.log("Asked to join a meeting we are already in. Return to it.", 4);
                Intent returnIntent = new Intent(this, AppService.class);
                returnIntent.setAction("com.cysadex.cp.unyc.meeting.RETURN_TO_MEETING");
                startService(returnIntent);
                if (startedFirstActivity) {
                    finishAndRemoveTask();
                }
            } else {
                meetingJoiner.join(this, meeting, new
                        MeetingJoinAction(meetingJoiner, this, meeting, intent2, loggedInWithMailbox, mailboxRecord, startedFirstActivity));
            }
            // Makes the final finish() be skipped, even for startMode 1.
            handledMeetingUrl = true;

        } else if (inMeeting && (!hasCurrentMailbox || isLoginRequired())
                && startMode == 1 && !cameFromFindLoginDetails) {
            // Launch
            SessionChecker eulaChecker =
                    (SessionChecker) this.sessionChecker.getValue();

            // Reached only for first-of-task launches in meeting mode without a usable login, and
            // not when coming from FindLoginDetailsActivity. The EULA check runs only if the
            // session checker has not marked it done.
            if (!eulaChecker.isChecked()) {
                getEulaManager().checkEula(this);
            }

            LOG.log("Need to select action - login or join meeting", 4);
            String androidId = deepLinkAndroidId;
            String subscriber = deepLinkSubscriber;
            String password = deepLinkPassword;
            Intent landingIntent = new Intent(this, LandingPageActivity.class);
            Bundle bundle = new Bundle();
            // Uses the same keys as createDynamicLinkBundle, but an empty bundle is still attached
            // when there is no ID.
            if (androidId != null) {
                bundle.putString("DYNAMIC_LINK_ANDROID_ID_KEY", androidId);
                bundle.putString("DYNAMIC_LINK_SUBSCRIBER_KEY", subscriber);
                bundle.putString("DYNAMIC_LINK_PASSWORD_KEY", password);
            }
            landingIntent.putExtras(bundle);
            launchActivity(landingIntent);

        } else if (getEulaManager().getEulaStatus() == 1 ||
                getEulaManager().isTermsUpdateRequired()) {
            // Legal terms
            LOG.log("Need to agree to terms", 4);

            // The EULA report is sent only for users who have logged in before.
            if (hasLoggedIn) {
                LegalNotifier legalNotifier =
                        (LegalNotifier) this.legalNotifier.getValue();
                legalNotifier.report("EULA update required", null, false);
            }

            intent = new Intent(this, TermsAndPrivacyDocumentListActivity.class);
            // If the terms screen is already in the task, the activities above it are cleared and
            // it is brought forward instead of being stacked again.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchActivity(intent);

        } else if (!hasCurrentMailbox) {
            // First-run
            LOG.log("No mailbox, need to add account", 4);

            addAccount();
        } else if (getIntent().getBooleanExtra("ForceAddAccount", false)) {
            // CoS change specific
            LOG.log("Add account as CoS has changed", 4);

            addAccount();

        } else if (oldRowId != -1) { // existing mailbox
            LOG.log("Already have mailbox - launch it", 4);
            // When login is not required, the mailbox is launched with this intent's extras and
            // data.
            if (!isLoginRequired()) {
                MailboxLauncher mailboxLauncher =
                        (MailboxLauncher) (this instanceof KoinScopeComponent
                                ? ((KoinScopeComponent) this).getScope()
                                : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope())
                                .get(Reflection.getOrCreateKotlinClass(MailboxLauncher.class), null, null);
                mailboxLauncher.launch(
                        this,
                        launchRouter,
                        getIntent().getExtras(),
                        getIntent().getData()
                );
            } else {
                // Otherwise the stored record decides: with no data, a new account is added; with
                // data, credentials are confirmed for an account built from its number column.
                ContentValues old = getMailboxRecord().getCurrentMailbox();

                if (old == null) {
                    LogHelper.logWithValue("No mailbox data found for mailbox ", oldRowId, LOG, 5);
                    addAccount();
                } else {
                    LogHelper.logWithValue("Force user to login again to mailbox ", oldRowId, LOG, 4);
                    String subscriber = old.getAsString("number");
                    LOG.log("Make user login again for account " +
                                    PhoneNumberUtil.INSTANCE.filterNumber(subscriber),
                            4);
                    Account account = new Account(subscriber, AppConfig.ACCOUNT_TYPE);

                    AccountManagerWrapper accountManager =
                            (AccountManagerWrapper) this.accountManager.getValue();
                    Bundle bundle = createDynamicLinkBundle();
                    // Same activity, callback and main-thread arrangement as addAccount, so the
                    // outcome arrives in run.
                    accountManager.accountManager.confirmCredentials(
                            account,
                            bundle,
                            this,
                            this,
                            null
                    );
                }
            }
        } else {
            LOG.log("Add account as last resort", 4);

            addAccount(); // as fallback
        }

        // First-of-task activities finish after routing unless a meeting link was handled; other
        // start modes stay open.
        if (startMode == 1 && !handledMeetingUrl) {
            finish();
        }
    }

    public final boolean isLoginRequired() {
        boolean isScopeComponent = this instanceof KoinScopeComponent;
        CallServerDetailsProvider callServerDetailsProvider =
                (CallServerDetailsProvider) (isScopeComponent
                        ? ((KoinScopeComponent) this).getScope()
                        : getKoin().getScopeRegistry().getRootScope())
                        .get(Reflection.getOrCreateKotlinClass(CallServerDetailsProvider.class), null, null);

        // Registration matters only when call server details are configured or provisioned.
        // Example: configured with a null registration gives true. With neither configured nor
        // provisioned, only LoginPolicy decides.
        boolean needsRegistration = callServerDetailsProvider.isConfigured() || callServerDetailsProvider.isProvisioned();
        boolean registrationMissing = false;
        if (needsRegistration) {
            CallRegistrar callRegistrar =
                    (CallRegistrar) (isScopeComponent
                            ? ((KoinScopeComponent) this).getScope()
                            : getKoin().getScopeRegistry().getRootScope())
                            .get(Reflection.getOrCreateKotlinClass(CallRegistrar.class), null, null);
            registrationMissing = callRegistrar.getRegistration() == null;
        }

        return LoginPolicy.isLoginForced() || registrationMissing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The watcher starts and the deep-link extras are copied before super.onCreate, so the
        // fields are already set during the base class's onCreate.
        this.lifecycleObserver.start();
        // All three values are read only when the ID extra is present; a missing subscriber or
        // password extra gives null.
        if (getIntent().hasExtra("DYNAMIC_LINK_ANDROID_ID_KEY")) {
            deepLinkAndroidId = getIntent().getStringExtra("DYNAMIC_LINK_ANDROID_ID_KEY");
            deepLinkSubscriber = getIntent().getStringExtra("DYNAMIC_LINK_SUBSCRIBER_KEY");
            deepLinkPassword = getIntent().getStringExtra("DYNAMIC_LINK_PASSWORD_KEY");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // Id 20 is a non-cancellable "please wait" progress dialog; other ids go to the base
        // class.
        if (id == 20) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(this.getString(com.cysadex.cp.unyc.R.string.please_wait));
            dialog.setCancelable(false);
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(com.cysadex.cp.unyc.R.menu.prelogin_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        this.lifecycleObserver.stop();
        // Unregisters the notification handler's observer from AppState when the activity is
        // destroyed.
        AppState.unregister(((NotificationHandler) notificationHandler
                .getValue()).observer);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the About item is handled here; every other item goes to the base class.
        if (item.getItemId() == com.cysadex.cp.unyc.R.id.prelogin_menu_about) {
            LOG.logUserAction("Clicked 'About' menu item");
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public final void onStart() {
        if (this instanceof FindLoginDetailsActivity) {
            this.loginDetailsObserver.start();
        }
        // The splash screen is never recorded as the current activity name.
        if (!(this instanceof SplashScreenActivity)) {
            AppState.currentActivityName = getClass().getName();
        }
        super.onStart();
    }

    @Override
    public final void onStop() {
        this.loginDetailsObserver.stop();
        super.onStop();
    }

    /**
     * Each getter resolves its Lazy on first call and casts the result to the bound type.
     */
    public final MailboxProvider getMailboxRecord() {
        return (MailboxProvider) mailboxProvider.getValue();
    }

    public final MeetingOptions getMeetingOptions() {
        return (MeetingOptions) meetingOptions.getValue();
    }

    public final AppSettings getSettings() {
        return (AppSettings) settings.getValue();
    }

    public final ServiceManagerHolder getMeetingManager() {
        return (ServiceManagerHolder) meetingManager.getValue();
    }

    public final CarrierEulaManager getEulaManager() {
        return (CarrierEulaManager) eulaManager.getValue();
    }

    /**
     * Not a scope component, so Analytics always comes from the global root scope. The reason is
     * recorded under "service provider identified" with the event "App launched using CDAP login
     * link".
     */
    public static final class CdapLinkLogger implements KoinComponent {
        public final void logCdapLink(String reason) {
            AnalyticsProperties properties = new AnalyticsProperties();
            properties.put("service provider identified", reason);
            ((Analytics) ((Object) this instanceof KoinScopeComponent
                    ? ((KoinScopeComponent) (Object) this).getScope()
                    : GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope())
                    .get(Reflection.getOrCreateKotlinClass(Analytics.class), null, null))
                    .logEvent("App launched using CDAP login link", properties, null, false);
        }

        @Override
        public final Koin getKoin() {
            // Returns the global Koin container.
            return GlobalContext.INSTANCE.get();
        }
    }
}
