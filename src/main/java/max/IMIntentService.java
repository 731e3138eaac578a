/*
 * Dispatches incoming IM service intents by their action string, mostly onto an IMProcessor kept
 * in a field. The processor is fetched from the processor provider on login and logout, and
 * doIMLogout clears it. Most branches call the processor, the content provider or the
 * file-transfer manager. A local flag decides whether a reply goes back at once through the
 * intent's "receiver" ResultReceiver or is left to a callback handed to the processor. The
 * imProcessor field is state shared across calls: IM_LOGIN sets it, logout nulls it, and
 * COMPLETE_IM_LOGIN and every later action check it first. sendResult and sendConversationResult
 * put the action under "action copy" and send the ProcessResult ordinal as the result code.
 */
package max;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cysadex.im.IMProvider;
import com.cysadex.im.IMShutdownHandler;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.muc.MultiUserChat;

import kotlin.Lazy;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public final class IMIntentService extends IntentHandler {
    public final ServiceManagerHolder processorProvider;
    public final ChatSettings settings;
    public final PingScheduler pingScheduler;
    public final Lazy<?> notifierLazy;
    public final AppSettings appSettings;
    public final Analytics analytics;
    /**
     * Null until IM_LOGIN or doIMLogout fetches it from processorProvider, and doIMLogout always
     * leaves it null again, so every branch that uses it checks for null first.
     */
    public IMProcessor imProcessor;
    /** Hears the mapped result code of an action whose connect attempt failed. */
    public final ImResultReceiver resultReceiver;
    public static final Logger LOG = new Logger(IMIntentService.class);

    public IMIntentService(
            ServiceManagerHolder processorProvider,
            ChatSettings settings,
            PingScheduler pingScheduler,
            Lazy<?> notifierLazy,
            AppSettings appSettings,
            Analytics analytics) {
        super(processorProvider.getContext());
        this.processorProvider = processorProvider;
        this.settings = settings;
        this.pingScheduler = pingScheduler;
        this.notifierLazy = notifierLazy;
        this.appSettings = appSettings;
        this.analytics = analytics;
        this.resultReceiver = new ImResultReceiver(processorProvider.getContext());
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Never reassigned in this method, so every immediate reply reports SUCCESS, including for
        // ignored or unhandled actions.
        ProcessResult result = ProcessResult.SUCCESS;
        // Actions whose outcome is delivered later by a callback do not reply here
        boolean sendResult = true;
        LOG.log("onHandleIntent with action " +
                action +
                " " +
                (this.imProcessor == null
                        ? " when no IMProcessor"
                        : ""),
                4);
        // Only a null action with no processor and shouldSignIn(true) false is dropped here. A
        // null action with a processor falls through to the last branch, does nothing there, and
        // is still answered with SUCCESS.
        if (action == null && this.imProcessor == null && !this.settings.shouldSignIn(true)) {
            LOG.log("No action or IMProcessor, and IM should not be signed in - ignore", 4);
        } else if ("com.cysadex.cp.unyc.im.IM_LOGIN".equals(action)) {
            // The processor is fetched again on every login and overwrites the field. If it is
            // already logged in, nothing else happens and SUCCESS is replied at once.
            this.imProcessor = this.processorProvider.getImProcessor();
            if (this.imProcessor != null && !this.imProcessor.isLoggedIn()) {
                LOG.log("Got IMProcessor - log in", 4);
                IMProcessor im = this.imProcessor;
                Bundle extras = intent.getExtras();
                // Since the processor is known to be logged out here, the test reduces to IM
                // enabled and no retrieval in progress. The flag is raised before the asynchronous
                // request, so a second IM_LOGIN arriving meanwhile is skipped.
                if (im.getImManager().isImEnabled() && !(!im.isLoggedIn() && im.retrievingCredentials)) {
                    im.retrievingCredentials = true;
                    Handler handler = im.handler;
                    IMProcessor.LOG.log("retrieveCredentials " + extras, 4);
                    // The credentials sit in an ObjectRef, so this method and the callback share
                    // the same holder.
                    Ref.ObjectRef credentials = new Ref.ObjectRef<>();
                    credentials.element = CredentialsFactory.create(im.getAccountSettings());
                    CredentialsCallback credentialsCallback = new CredentialsCallback(im, credentials, extras, handler);
                    // Password source: with SSO enabled and configured, a nonzero IdP requests a
                    // token that reaches the callback through TokenCallback; IdP 0 passes an empty
                    // string directly; without SSO the stored password is passed.
                    if (im.getImManager().isSsoEnabled() && im.getSsoSettings().isSsoConfigured()) {
                        int idp = im.getSsoSettings().getSsoIdp();
                        if (idp != 0) {
                            SsoProvider.PROVIDERS.forIdp(idp).requestToken(new TokenCallback(credentialsCallback, im));
                        } else {
                            credentialsCallback.invoke("");
                        }
                    } else {
                        credentialsCallback.invoke(im.getAccountSettings().getStoredPassword());
                    }
                }
            }

        } else if ("com.cysadex.cp.unyc.im.COMPLETE_IM_LOGIN".equals(action)) {
            // Needs a processor left by an earlier IM_LOGIN. Without one, nothing runs and SUCCESS
            // is replied; with one, sendResult is cleared at the end of this block, so no
            // immediate reply is sent.
            if (this.imProcessor != null) {
                Bundle extras = intent.getExtras();
                IMProcessor im = this.imProcessor;
                LoginCompletion completion = new LoginCompletion(this, 0);
                // The stored extras are what the CONNECTIVITY_CHANGE, WAKE and DELETE_CONVERSATION
                // paths later pass to ensureConnected. This branch expects the intent to carry
                // extras, because getString is called on them directly.
                im.loginExtras = extras;
                String userName = extras.getString("user_name");
                Objects.requireNonNull(im.getAccountSettings());
                AppSettings preferences = AppSettings.getInstance();
                String lastAddress = preferences.getString("com.cysadex.cp.unyc.LastLoggedInImAddress", true);
                // Switching users resets state: if the last recorded address is user A and this
                // login is user B, onUserChanged runs and the stored address is removed. If either
                // value is null, nothing is reset.
                if (userName != null && lastAddress != null && !userName.equals(lastAddress)) {
                    im.onUserChanged();
                    Objects.requireNonNull(im.getAccountSettings());
                    preferences.remove("com.cysadex.cp.unyc.LastLoggedInImAddress", true);
                }
                // For the same user with no stored avatar path, the avatar bytes are written back
                // to a file from the avatar store.
                if (userName != null && userName.equals(lastAddress)) {
                    Objects.requireNonNull(im.getAccountSettings());
                    if (preferences.getString("avatarPath", false) == null) {
                        byte[] avatar = im.getAvatarStore().getAvatar(userName);
                        AvatarStore avatarStore = im.getAvatarStore();
                        String[] projection = {"avatar_hash"};
                        Cursor cursor = avatarStore.resolver.query(AvatarStore.CONTENT.uriFor(userName), projection, null, null, null);
                        String avatarHash;
                        // A missing row gives a null hash and a null column gives an empty one;
                        // both cases skip the reload below.
                        if (cursor != null && cursor.moveToFirst()) {
                            avatarHash = cursor.getString(0);
                            if (avatarHash == null) {
                                avatarHash = "";
                            }
                        } else {
                            avatarHash = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // All three conditions are needed: stored avatar bytes, a found row, and a
                        // nonempty hash. The file is written first, then its path and the hash are
                        // saved.
                        if (avatar != null && avatarHash != null && avatarHash.length() != 0) {
                            LogHelper.logJoined("Reload own avatar image from the database: ", avatarHash, IMProcessor.LOG, 4);
                            File file = im.avatarWriter.getValue().writeAvatar(im.context, avatar);
                            im.getAccountSettings().setAvatarPath(file.toString());
                            Objects.requireNonNull(im.getAccountSettings());
                            preferences.putString("avatarHash", avatarHash, false);
                        }
                    }
                }
                Objects.requireNonNull(im.getAccountSettings());
                // Written only after the comparisons above, so the next COMPLETE_IM_LOGIN compares
                // against this user; a null userName is stored as given.
                preferences.putString("com.cysadex.cp.unyc.LastLoggedInImAddress", userName, true);
                // Under loginLock, an existing connection is only ensured, with ReconnectCallback
                // receiving the outcome. Without one, login runs synchronously, a LOGIN result
                // broadcast carries the ProcessResult under "login result", and success marks this
                // processor active and logged in before completion gets the result.
                synchronized (im.loginLock) {
                    if (im.xmppConnection != null) {
                        im.loginManager.ensureConnected(im.loginExtras, false, new ReconnectCallback(im, completion, 0));
                    } else {
                        im.prepareLogin();
                        ProcessResult loginResult = im.login();
                        Intent resultIntent = new Intent("com.cysadex.cp.unyc.im.result.LOGIN");
                        resultIntent.putExtra("login result", loginResult);
                        im.broadcaster.getValue().sendBroadcast(resultIntent);
                        if (loginResult.isSuccess()) {
                            IMShutdownHandler.activeProcessor = im;
                            im.stateHolder.getValue().setLoggedIn(true);
                        }
                        completion.onResult(loginResult);
                    }
                }
                SyncManager syncManager = im.getSyncManager();
                // Launched after either login path has started, whatever its result, on the sync
                // manager's own scope with the empty context and default start.
                BuildersKt.launch(syncManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncJob(syncManager, null));
                sendResult = false;
            }

        } else if ("com.cysadex.cp.unyc.im.IM_LOGOUT".equals(action)) {
            // Analytics is recorded only when the user signed out, either as an account deletion
            // or as a log out tagged with the IdP name. doIMLogout runs in every case.
            boolean userSignedOut = intent.getBooleanExtra("user signed out", false);
            boolean removeAccount = intent.getBooleanExtra("remove account", false);
            if (userSignedOut) {
                if (removeAccount) {
                    this.analytics.tracker.track("User - IM - Delete account", Collections.singletonMap("Result", "Success"));
                } else {
                    Analytics analyticsTracker = this.analytics.tracker;
                    int idp = this.appSettings.getSsoIdp();
                    int mapped;
                    // IdP 0 maps to -1 and gives type 2. A nonzero IdP reads mapping[idp - 1]: the
                    // value 1 gives type 1, and any other value throws before doIMLogout is
                    // reached.
                    if (idp == 0) {
                        mapped = -1;
                    } else {
                        mapped = SsoProvider.IdpSwitch.mapping[idp - 1];
                    }
                    int idpType;
                    if (mapped != -1) {
                        if (mapped != 1) {
                            throw new NoWhenBranchMatchedException();
                        }
                        idpType = 1;
                    } else {
                        idpType = 2;
                    }
                    analyticsTracker.track("User - IM - Log out", MapsKt.mapOf(
                            new Pair<>("Result", "Success"),
                            new Pair<>("SSO IDP", SsoProvider.idpName(idpType))));
                }
            }
            doIMLogout(userSignedOut, removeAccount, "ACTION_IM_LOGOUT");
        } else {
            // The remaining actions need a processor and a non-null action, and actions with the
            // meeting prefix are skipped. All skipped cases still reply SUCCESS.
            if (this.imProcessor != null && action != null && !action.startsWith("com.cysadex.cp.unyc.meeting")) {
                switch (action) {
                    case "android.net.conn.CONNECTIVITY_CHANGE": {
                        IMProcessor im = this.imProcessor;
                        // Reconnecting needs the extras saved by COMPLETE_IM_LOGIN; without them
                        // the change is only logged.
                        if (im.loginExtras == null) {
                            IMProcessor.LOG.log("onConnectivityChange no onLogin data", 5);
                        } else {
                            IMProcessor.LOG.log("onConnectivityChange", 4);
                            im.loginManager.ensureConnected(im.loginExtras, false, new LoginCompletion(im, 1));
                        }
                        break;
                    }

                    case "android.intent.action.USER_PRESENT":
                        // Presence is updated with false, and PresenceCallback is left to send the
                        // reply.
                        this.imProcessor.updatePresence(false, new PresenceCallback(this, intent, action));
                        sendResult = false;
                        break;

                    case "com.cysadex.cp.unyc.im.ACK_CHATS": {
                        String[] convIds = intent.getStringArrayExtra("conversation ids");
                        // With ids, only those chats are acknowledged. Without them, a usage event
                        // is recorded and acknowledgeChat(null, true) is called.
                        if (convIds != null) {
                            this.imProcessor.acknowledgeChats(convIds);
                        } else {
                            IMProcessor im = this.imProcessor;
                            IMProcessor.LOG.info("Acknowledge chats");
                            im.getUsageTracker().track("IM respond message notification");
                            im.acknowledgeChat(null, true);
                        }
                        break;
                    }

                    case "com.cysadex.cp.unyc.im.INFORM_CURRENT_CHAT":
                        // Stored as given; a missing extra sets the field to null.
                        this.imProcessor.currentConversationIds = intent.getStringArrayExtra("conversation ids");
                        break;

                    case "com.cysadex.cp.unyc.im.WAKE": {
                        // The ping-timing statistics are recorded only when both timestamps are
                        // positive; the ping below is sent either way.
                        long scheduledAt = intent.getLongExtra("ScheduledAt", 0);
                        long scheduledFor = intent.getLongExtra("ScheduledFor", 0);
                        if (scheduledAt > 0 && scheduledFor > 0) {
                            PingScheduler scheduler = this.pingScheduler;
                            PingTracker tracker = scheduler.stats;
                            // The tracker is emptied once it holds 1000 entries, before the new
                            // value is added.
                            if (tracker.count >= 1000) {
                                tracker.clear();
                            }
                            long currentMillis = System.currentTimeMillis();
                            long interval = scheduledFor - scheduledAt;
                            // Progress is the percentage of the scheduled interval that had passed
                            // when the wake arrived. For example, scheduledAt 1000, scheduledFor
                            // 61000 and now 31000 give an interval of 60000 and a progress of
                            // 50.0.
                            double progress = (double) (currentMillis - scheduledAt)
                                    / interval * 100;
                            this.pingScheduler.stats.add(progress);
                            // Integer division truncates: an interval of 90500 ms is stored as 90
                            // seconds.
                            this.pingScheduler.intervalSeconds = interval / 1000;
                        }
                        IMProcessor im = this.imProcessor;
                        IMProcessor.LOG.log("Send ping", 4);
                        // The ping goes through ensureConnected with the saved extras, and
                        // PingCallback handles the outcome.
                        im.loginManager.ensureConnected(im.loginExtras, false, new PingCallback(im));
                        break;
                    }

                    case "com.cysadex.cp.unyc.im.RESEND_MESSAGE": {
                        IMProcessor im = this.imProcessor;
                        String convId = intent.getStringExtra("conversation id");
                        long messageId = intent.getLongExtra("message id", 0);
                        ImCallback callback = new ImCallback(this, intent, action, 0);
                        // The message row is reset with a fresh date, delivery_state 2,
                        // delivery_report 0 and an empty remote_id before its text is read, so the
                        // update happens even when the text cannot be found.
                        ContentValues values = new ContentValues(4);
                        values.put("date", System.currentTimeMillis());
                        values.put("delivery_state", 2);
                        values.put("delivery_report", 0);
                        values.put("remote_id", "");
                        ContentResolver resolver = im.resolver;
                        Uri conversationsUri = IMProvider.CONVERSATIONS_URI;
                        resolver.update(ContentUris.withAppendedId(Uri.withAppendedPath(conversationsUri, convId),
                                messageId), values, null, null);
                        MessageStore contentStore = im.getContentStore();
                        Uri messageUri = ContentUris.withAppendedId(Uri.withAppendedPath(conversationsUri, convId), messageId);
                        // The message URI and the _id selection both narrow the query to this
                        // message id.
                        Cursor cursor = contentStore.resolver.query(messageUri, new String[]{"text"},
                                "_id=" + messageId, null, null);
                        String text;
                        // Any exception while reading closes the cursor and is rethrown; otherwise
                        // the cursor is closed after the try.
                        try {
                            if (cursor != null && cursor.moveToFirst()) {
                                text = cursor.getString(0);
                            } else {
                                MessageStore.LOG.log("Failed to find message for ID: " + messageId, 6);
                                text = null;
                            }
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(cursor, e);
                            throw e;
                        }
                        CloseableKt.closeFinally(cursor, null);
                        // When the text cannot be found, nothing is resent and SUCCESS is replied
                        // at once; otherwise the callback replies the resend's result.
                        if (text != null) {
                            sendResult = false;
                            // The participants are redacted before being logged, and ImCallback
                            // sends the reply once the resend finishes.
                            String[] participants = im.getImManager().getParticipants(convId);
                            IMProcessor.LOG.log("Attempt to resend message: "
                                    + PhoneNumberUtil.INSTANCE.redactList(Arrays.asList(participants))
                                    + " id: " + messageId, 4);
                            im.sendMessage(participants, convId, text, messageId, true, 3, callback);
                        }
                        break;
                    }

                    case "com.cysadex.cp.unyc.im.DELETE_MESSAGE": {
                        String convId = intent.getStringExtra("conversation id");
                        long messageId = intent.getLongExtra("message id", 0);
                        long ftId = intent.getLongExtra("file transfer id", 0);
                        // The message row is deleted first. A nonzero file-transfer id then
                        // cancels both incoming and outgoing transfers with that id, and SUCCESS
                        // is replied at once.
                        this.imProcessor.resolver.delete(
                                ContentUris.withAppendedId(
                                        Uri.withAppendedPath(IMProvider.CONVERSATIONS_URI, convId),
                                        messageId),
                                null, null);
                        if (ftId != 0) {
                            FileTransferManager.INSTANCE.cancelIncoming(this.imProcessor.context, ftId);
                            FileTransferManager.INSTANCE.cancelOutgoing(this.imProcessor.context, ftId);
                        }
                        break;
                    }

                    case "com.cysadex.cp.unyc.im.DELETE_CONVERSATION": {
                        IMProcessor im = this.imProcessor;
                        // The intent must carry conversation ids, because the loops below iterate
                        // the array directly. Each group chat ensures a connection with an
                        // ImCallback that shares resultHolder, the holder whose outcome analytics
                        // reads later.
                        String[] convIds = intent.getStringArrayExtra("conversation ids");
                        boolean userPrompted = intent.getBooleanExtra("user prompted", false);
                        IMProcessor.LOG.log("Delete conversation(s): " + PhoneNumberUtil.INSTANCE.redactList(Arrays.asList(convIds)), 4);
                        Ref.ObjectRef resultHolder = new Ref.ObjectRef<>();
                        resultHolder.element = AnalyticsOutcome.Companion.SUCCESS;
                        for (String convId : convIds) {
                            if (ChatIds.INSTANCE.isGroupChat(convId)) {
                                im.loginManager.ensureConnected(im.loginExtras, true,
                                        new ImCallback(resultHolder, im, convId, 1));
                            }
                            // When group chat is supported, ids that are chat ids also have their
                            // item-map entries removed, keyed by the room's bare JID.
                            if (im.getImManager().isGroupChatSupported() && JidUtils.isChatId(convId)) {
                                String jid = im.getImManager().getRoomJid(convId);
                                Jid parsedJid = null;
                                try {
                                    // A JID that fails to parse leaves parsedJid null, so the
                                    // deletion is skipped and the failure is logged.
                                    parsedJid = JidCreate.from(jid);
                                } catch (XmppStringprepException e) {
                                }
                                if (parsedJid != null) {
                                    Uri itemMapUri = Uri.withAppendedPath(
                                            IMProvider.ITEM_MAP_URI,
                                            Uri.encode(parsedJid.asBareJid().toString().toLowerCase(Locale.ENGLISH)));
                                    im.resolver.delete(itemMapUri, null, null);
                                } else {
                                    LogHelper.logJoined("deleteConversation - Failed to delete ItemMapTable entries: unable to construct Jid for ",
                                            PhoneNumberUtil.INSTANCE.redact(convId), IMProcessor.LOG, 6);
                                }
                            }
                        }

                        // This second pass cancels the active file transfers of each non-group
                        // conversation, then deletes the conversation rows for every id, group
                        // chats included.
                        for (String convId : convIds) {
                            if (!ChatIds.INSTANCE.isGroupChat(convId)) {
                                Context context = im.context;
                                LogHelper.logJoined("Delete all active transfers for: ", PhoneNumberUtil.INSTANCE.redact(convId),
                                        FileTransferManager.LOG, 4);
                                HashMap<Long, FileTransferRequest> incoming = FileTransferManager.incomingTransfers;
                                // Each transfer map is locked while scanned, and the loop walks a
                                // copy of its keys, so map changes made while cancelling do not
                                // touch the set being iterated.
                                synchronized (incoming) {
                                    for (Long id : new java.util.ArrayList<>(incoming.keySet())) {
                                        long transferId = id.longValue();
                                        // An incoming transfer is cancelled when its requestor
                                        // matches the conversation id, and an outgoing one when
                                        // its peer matches.
                                        if (StringCompare.matches(FileTransferManager.incomingTransfers.get(transferId).getRequestor(), convId)) {
                                            FileTransferManager.INSTANCE.cancelIncoming(context, transferId);
                                        }
                                    }
                                }
                                HashMap<Long, OutgoingFileTransfer> outgoing = FileTransferManager.outgoingTransfers;
                                synchronized (outgoing) {
                                    for (Long id : new java.util.ArrayList<>(outgoing.keySet())) {
                                        long transferId = id.longValue();
                                        if (StringCompare.matches(FileTransferManager.outgoingTransfers.get(transferId).getPeer(), convId)) {
                                            FileTransferManager.INSTANCE.cancelOutgoing(context, transferId);
                                        }
                                    }
                                }
                            }
                            MessageStore contentStore = im.getContentStore();
                            contentStore.resolver.delete(Uri.withAppendedPath(IMProvider.CONVERSATIONS_URI, convId), null, null);
                        }

                        // Analytics is recorded only when the user was prompted. It reports the
                        // conversation type of all ids together and the label held in resultHolder
                        // at this point.
                        if (userPrompted) {
                            Analytics analyticsTracker = im.getAnalytics().tracker;
                            int type = im.getImManager().getConversationType(convIds);
                            AnalyticsOutcome deleteResult = (AnalyticsOutcome) resultHolder.element;
                            analyticsTracker.track("User - IM - Delete conversation", MapsKt.mapOf(
                                    new Pair<>("Type", LogHelper.conversationTypeName(type)),
                                    new Pair<>("Result", deleteResult.label)));
                        }
                        // The chat list is refreshed once, after all ids are processed.
                        im.chatListUpdater.update(false);
                        break;
                    }

                    case "com.cysadex.cp.unyc.im.HANDLE_NON_RESPONDING_INVITEES": {
                        String convId = intent.getStringExtra("conversation id");
                        GroupChatManager chatRoomManager = this.imProcessor.groupChats;
                        EntityBareJid roomJid = null;
                        try {
                            // A conversation id that is not a valid entity bare JID leaves roomJid
                            // null, and that null is passed to the room lookup.
                            roomJid = JidCreate.entityBareFrom(convId);
                        } catch (XmppStringprepException e) {
                        }
                        MultiUserChat chat = chatRoomManager.rooms.get(roomJid);
                        // The invite state moves from 0 to 1 only for a known room still in state
                        // 0; any other state is left unchanged.
                        if (chat != null && chatRoomManager.getInviteState(chat) == 0) {
                            chatRoomManager.setInviteState(chat, 1);
                        }
                        break;
                    }

                    default: {
                        // Any other action updates presence. CHAT_STATE_CHANGED passes false and
                        // all others pass true, and ImIntentHandler sends the reply.
                        boolean shouldSendPresence = !"com.cysadex.cp.unyc.im.CHAT_STATE_CHANGED".equals(action);
                        this.imProcessor.updatePresence(shouldSendPresence,
                                new ImIntentHandler(this, action, intent, shouldSendPresence));
                        sendResult = false;
                        break;
                    }
                }
            }
        }

        // Only branches that hand the reply to a callback clear this flag, so every other path
        // replies exactly once here.
        if (sendResult) {
            sendResult(intent, action, result);
        }
    }

    public final void doIMLogout(boolean userSignedOut, boolean removeAccount, String reason) {
        // The processor is fetched fresh, so logout also works when the field is already null.
        // Afterwards both the provider and the field are cleared, and later actions other than
        // IM_LOGIN find no processor until the next login.
        LogHelper.logJoined("doIMLogout: ", reason, LOG, 4);
        this.imProcessor = this.processorProvider.getImProcessor();
        if (this.imProcessor != null) {
            this.imProcessor.logout(userSignedOut, removeAccount, reason);
        }

        this.processorProvider.clearImProcessor();
        this.imProcessor = null;
    }

    /**
     * The result code is the ProcessResult ordinal, so reordering its constants changes the codes
     * receivers see. The action is echoed under "action copy" together with the conversation id.
     */
    public final void sendConversationResult(Intent intent, String action, ProcessResult result, String conversationId) {
        // Without a "receiver" extra, nothing is sent.
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        if (receiver != null) {
            Bundle extras = intent.getExtras();
            extras.putString("action copy", action);
            extras.putString("conversation id", conversationId);
            receiver.send(result.ordinal(), extras);
        }
    }

    /**
     * The reply bundle holds the request's extras plus the action under "action copy", and the
     * result code is the ProcessResult ordinal. Without a "receiver" extra, nothing is sent.
     */
    public final void sendResult(Intent intent, String action, ProcessResult result) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        if (receiver != null) {
            Bundle extras = intent.getExtras();
            extras.putString("action copy", action);
            receiver.send(result.ordinal(), extras);
        }
    }
}
