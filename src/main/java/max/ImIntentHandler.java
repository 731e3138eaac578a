/*
 * Acts on a queued IM intent once the service's connection attempt has finished. `dispatch`
 * receives that outcome. On success it picks a branch by the action string. The branches send,
 * resend or accept files, manage group chats (subject, invites, leaving, creating, banning), push
 * chat states, edit the roster, or store and send a text message. Branches that finish in place
 * set `result`; branches that hand work to `imProcessor.taskRunner` or a callback set
 * `skipResult`, so no reply is sent from here. Otherwise every path ends in one
 * `service.sendResult(intent, action, result)` call, including the failed-connection and
 * missing-processor paths.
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
import android.util.SparseIntArray;

import com.cysadex.cp.unyc.R;
import com.cysadex.im.IMProvider;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.muc.MultiUserChat;

import android.text.format.Formatter;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Ref;
import kotlin.text.Regex;
import org.koin.core.context.GlobalContext;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * One instance binds a single intent and its action to the connected callback, so the work runs
 * only after the connection step reports back through `dispatch`.
 */
public final class ImIntentHandler implements IMProcessor.ConnectedCallback {

    /**
     * Supplies `imProcessor`, `resultReceiver` and `sendResult`; `imProcessor` is read once per
     * dispatch and may be null.
     */
    public final IMIntentService service;
    public final String action;
    public final Intent intent;
    /**
     * Read only on the failed-connection path, where it decides whether the mapped result code
     * also goes to `service.resultReceiver`.
     */
    public final boolean reportResult;

    /**
     * Stores the arguments unchanged, with no checks; `action` must be non-null because `dispatch`
     * calls `hashCode` on it.
     */
    public ImIntentHandler(IMIntentService service, String action, Intent intent, boolean reportResult) {
        this.service = service;
        this.action = action;
        this.intent = intent;
        this.reportResult = reportResult;
    }

    @Override
    public final void dispatch(ProcessResult result) {
        // True only where a task or callback owns the reply. It suppresses the `sendResult` call
        // at the end so the caller never gets two answers.
        boolean skipResult = false;
        IMProcessor imProcessor = service.imProcessor;
        // A null processor skips all action handling and reports `ERROR_NO_SERVICE` instead.
        if (imProcessor != null) {
            if (result.isSuccess()) {
                // The case is chosen by the string's hash, and each case confirms with `equals`. A
                // hash match with a different string falls into that case's else path:
                // `skipResult` stays false and `result` is unchanged.
                switch (action.hashCode()) {
                    case 275569915:
                        if (action.equals("com.cysadex.cp.unyc.im.SEND_FILE")) {
                            Uri fileUri = intent.getParcelableExtra("file uri");
                            String remoteJid = intent.getStringExtra("remote jid");
                            // Preset to the error so every path that does not reach `sendFile`
                            // reports a failed transfer. This includes an empty cursor, a size
                            // rejection and an unparsable Jid.
                            result = ProcessResult.ERROR_FILE_TRANSFER;
                            IMProvider.FileHelper fileHelper = IMProvider.FILE_HELPER;
                            String fileName = fileHelper.getDisplayName(imProcessor.resolver, fileUri);
                            int slashIndex = remoteJid.indexOf("/");
                            // Strips the resource part. For "x/y" the bare part is "x", a Jid with
                            // no slash is kept whole, and a leading slash gives an empty string.
                            String bareJid = slashIndex < 0 ? remoteJid : slashIndex == 0 ? "" : remoteJid.substring(0, slashIndex);
                            // A fixed locale keeps the conversation id the same on every device.
                            // Under some locales, such as Turkish, `toLowerCase` maps "I"
                            // differently.
                            String conversationId = bareJid.toLowerCase(Locale.ENGLISH);
                            long currentTimeMillis = System.currentTimeMillis();
                            // Capacity matches the six puts below; the same object is cleared and
                            // reused for the text update later.
                            ContentValues contentValues = new ContentValues(6);
                            contentValues.put("remote_jid", remoteJid);
                            contentValues.put("conversation_id", conversationId);
                            contentValues.put("type", 4);
                            contentValues.put("dir", 1);
                            contentValues.put("date", currentTimeMillis);
                            contentValues.put("acked", 0);
                            // The message row is inserted first so its id exists for `importFile`
                            // and for the transfer lookup below. `parseId` reads the trailing
                            // numeric segment of the returned URI.
                            Uri messageUri = imProcessor.getMessageStore().insert(conversationId, contentValues);
                            long messageId = ContentUris.parseId(messageUri);
                            fileHelper.importFile(imProcessor.context, imProcessor.resolver, fileUri, messageId);
                            // Refreshes the conversation list so the new message row is reflected
                            // there before the size check runs.
                            imProcessor.getConversationList().refresh();
                            Uri messageTransferUri = ContentUris.withAppendedId(IMProvider.MESSAGE_FILE_TRANSFER_URI, messageId);
                            // Looks up the transfer row created for this message. If the cursor is
                            // null or empty, nothing is sent and the message row stays in place.
                            Cursor cursor = imProcessor.resolver.query(messageTransferUri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                long transferId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                Uri transferUri = ContentUris.withAppendedId(IMProvider.FILE_TRANSFER_URI, transferId);
                                String path = fileHelper.getPath(imProcessor.context, transferUri);
                                IMProcessor.Transfers transfers = IMProcessor.TRANSFERS;
                                long size = transfers.getSize(imProcessor.context, transferUri);
                                // Rejects empty files and anything over 2147483648 bytes (2^31). A
                                // file of exactly 2147483648 bytes passes, while one byte more is
                                // refused.
                                if (size == 0 || size > 2147483648L) {
                                    // Cleanup runs in order: local file, file record, then message
                                    // row. A failed file delete is only logged, and the database
                                    // rows are still removed.
                                    if (!new File(path).delete()) {
                                        IMProcessor.LOG.log("Failed to delete file that couldn't be sent", 5);
                                    }
                                    fileHelper.deleteFile(imProcessor.resolver, messageId);
                                    imProcessor.resolver.delete(messageUri, null, null);
                                    // Defaults to the too-big message; the zero-size branch below
                                    // replaces it with the invalid-file text.
                                    int errorMessage = R.string.ft_selected_file_too_big;
                                    String breadcrumb;
                                    if (size == 0) {
                                        IMProcessor.LOG.log("User selected invalid file for transfer", 4);
                                        errorMessage = R.string.ft_selected_file_invalid;
                                        FileTransferManager fileTransfers = FileTransferManager.INSTANCE;
                                        // The size-0 and too-large analytics events have the same
                                        // shape and differ only in the Result value and the
                                        // breadcrumb label.
                                        int transferMethod = fileTransfers.getTransferMethod(null);
                                        Analytics tracker = imProcessor.getAnalytics().tracker;
                                        int fileType = fileTransfers.getFileType(fileName);
                                        tracker.track("User - File transfer - Send", MapsKt.mapOf(new Pair<>("Type", FileTypes.nameOf(fileType)), new Pair<>("Transfer method", TransferMethods.nameOf(transferMethod)), new Pair<>("Result", "Failure - Invalid")));
                                        breadcrumb = "FT invalid";
                                    } else {
                                        IMProcessor.LOG.log("User selected too large file for transfer", 4);
                                        FileTransferManager fileTransfers = FileTransferManager.INSTANCE;
                                        int transferMethod = fileTransfers.getTransferMethod(null);
                                        Analytics tracker = imProcessor.getAnalytics().tracker;
                                        int fileType = fileTransfers.getFileType(fileName);
                                        tracker.track("User - File transfer - Send", MapsKt.mapOf(new Pair<>("Type", FileTypes.nameOf(fileType)), new Pair<>("Transfer method", TransferMethods.nameOf(transferMethod)), new Pair<>("Result", "Failure - Too large")));
                                        breadcrumb = "FT too large";
                                    }
                                    imProcessor.getToaster().show(errorMessage);
                                    // Records the rejected size with the breadcrumb so the log
                                    // shows which limit was hit.
                                    BreadcrumbUtil.leaveWithValue(imProcessor.getBreadcrumbs(), breadcrumb, "file size", size);
                                } else {
                                    // Builds a human-readable size for the message text, such as a
                                    // megabyte figure instead of raw bytes.
                                    String sizeText = Formatter.formatFileSize(imProcessor.context, size);
                                    String text = imProcessor.context.getString(R.string.ft_sending_file, fileName, sizeText);
                                    // Clearing drops the six insert values, so the update below
                                    // writes only the text column.
                                    contentValues.clear();
                                    contentValues.put("text", text);
                                    imProcessor.resolver.update(messageUri, contentValues, "_id= ?", new String[]{String.valueOf(messageId)});
                                    // The transfer status is set to 0 before `sendFile`; the same
                                    // reset is done on the resend path.
                                    transfers.setStatus(imProcessor.resolver, transferId, 0);
                                    Jid jid = null;
                                    try {
                                        // A parse failure is swallowed, `jid` stays null, and the
                                        // else branch logs a redacted address and tracks a
                                        // failure.
                                        jid = JidCreate.from(remoteJid);
                                    } catch (XmppStringprepException ignored) {
                                    }
                                    if (jid != null) {
                                        // Only here is the preset error replaced, by whatever
                                        // `sendFile` returns.
                                        result = imProcessor.sendFile(transferId, jid, path, fileName, messageId);
                                    } else {
                                        IMProcessor.LOG.log("File transfer failed - unexpectedly unable to parse Jid from " + PhoneNumberUtil.INSTANCE.redact(remoteJid), 6);
                                        FileTransferManager fileTransfers = FileTransferManager.INSTANCE;
                                        int transferMethod = fileTransfers.getTransferMethod(null);
                                        Analytics tracker = imProcessor.getAnalytics().tracker;
                                        int fileType = fileTransfers.getFileType(fileName);
                                        tracker.track("User - File transfer - Send", MapsKt.mapOf(new Pair<>("Type", FileTypes.nameOf(fileType)), new Pair<>("Transfer method", TransferMethods.nameOf(transferMethod)), new Pair<>("Result", "Failure")));
                                    }
                                }
                            }
                            // Closed after both the rejection and send paths; a null cursor needs
                            // no close.
                            if (cursor != null) {
                                cursor.close();
                            }
                            skipResult = false;
                            break;
                        }
                        skipResult = false;
                        break;

                    case 135470074:
                        if (action.equals("com.cysadex.cp.unyc.im.SET_GROUP_CHAT_SUBJECT")) {
                            // Set before the work is queued: the subject change is reported
                            // through the submitted task, which is handed an `ImAction` built from
                            // this service, intent and action.
                            skipResult = true;
                            String conversationId = intent.getStringExtra("conversation id");
                            String subject = intent.getStringExtra("subject");
                            // `prepareGroupChat` runs before the task is submitted here and in the
                            // invite and create branches.
                            imProcessor.prepareGroupChat();
                            imProcessor.taskRunner.submit(imProcessor.taskGroup, true, new ImAction(imProcessor, conversationId, subject, new ImAction(service, intent, action)));
                            break;
                        }
                        skipResult = false;
                        break;

                    case -1973254988:
                        if (action.equals("com.cysadex.cp.unyc.im.BAN_GROUP_CHAT_PARTICIPANT")) {
                            String conversationId = intent.getStringExtra("conversation id");
                            String remoteJid = intent.getStringExtra("remote jid");
                            String participantName = intent.getStringExtra("participant name");
                            GroupChatManager groupChats = imProcessor.groupChats;
                            // Throws `NullPointerException` out of `dispatch` if the group chat
                            // manager has not been set up; no result is sent in that case.
                            Objects.requireNonNull(groupChats);
                            EntityBareJid roomJid;
                            try {
                                // A bad room id is tracked and the branch ends. `result` keeps the
                                // incoming success value, and no ban-failed broadcast is sent on
                                // this path.
                                roomJid = JidCreate.entityBareFrom(conversationId);
                            } catch (XmppStringprepException e) {
                                GroupChatManager.LOG.error("banParticipant - could not parse roomJid: " + conversationId, e);
                                groupChats.analytics.tracker.track("User - IM - Remove participant", MapsKt.mapOf(new Pair<>("Result", "Failure - Invalid room Jid"), new Pair<>("Type", "Group")));
                                skipResult = false;
                                break;
                            }
                            EntityBareJid participantJid;
                            try {
                                // The same early exit applies for an unparsable participant; the
                                // address is redacted before logging.
                                participantJid = JidCreate.entityBareFrom(remoteJid);
                            } catch (XmppStringprepException e) {
                                GroupChatManager.LOG.error("banParticipant - could not parse participantJid: " + PhoneNumberUtil.INSTANCE.redact(remoteJid), e);
                                groupChats.analytics.tracker.track("User - IM - Remove participant", MapsKt.mapOf(new Pair<>("Result", "Failure - Invalid participant Jid"), new Pair<>("Type", "Group")));
                                skipResult = false;
                                break;
                            }
                            // A prefix match against the user's own bare Jid blocks self-bans. For
                            // example, a participant string that begins with the user's bare Jid
                            // is refused before any room lookup.
                            if (remoteJid.startsWith(groupChats.connection.getUser().asEntityBareJid().toString())) {
                                GroupChatManager.LOG.log("User has attempted to ban themselves from group chat", 6);
                                groupChats.analytics.tracker.track("User - IM - Remove participant", MapsKt.mapOf(new Pair<>("Result", "Failure"), new Pair<>("Type", "Group")));
                                skipResult = false;
                                break;
                            }
                            // The room must already be in the manager's `rooms` map. If it is
                            // absent, `chat` is null and the "Not in room" event is tracked
                            // instead.
                            MultiUserChat chat = groupChats.rooms.get(roomJid);
                            PhoneNumberUtil redactor = PhoneNumberUtil.INSTANCE;
                            // `redactRoom` is called even when `chat` is null, because logging
                            // happens before the null check.
                            GroupChatManager.LOG.log("Ban participant " + redactor.redactJid(participantJid) + " from " + redactor.redactRoom(chat), 4);
                            boolean banned = false;
                            if (chat != null) {
                                AnalyticsOutcome outcome = AnalyticsOutcome.Companion.SUCCESS;
                                try {
                                    // Ownership is revoked first, the local participant entry is
                                    // updated to state 4, and then the ban is issued. Any
                                    // exception stops the sequence and `refreshParticipant`
                                    // reloads that participant from the room.
                                    chat.revokeOwnership(participantJid);
                                    groupChats.updateParticipant(chat, participantJid, 4);
                                    chat.banUser(participantJid, "");
                                    banned = true;
                                } catch (Exception e) {
                                    GroupChatManager.LOG.error("Failed to ban member", e);
                                    // Takes the analytics outcome from the error classification
                                    // instead of using the preset `SUCCESS`.
                                    outcome = groupChats.resultForError(e).outcome;
                                    groupChats.refreshParticipant(chat, participantJid);
                                }
                                // Called only when the room was found; the missing-room case
                                // tracks its own event in the else branch.
                                GroupChatManager.trackBanOutcome(groupChats.analytics.tracker, outcome);
                            } else {
                                groupChats.analytics.tracker.track("User - IM - Remove participant", MapsKt.mapOf(new Pair<>("Result", "Failure - Not in room"), new Pair<>("Type", "Group")));
                            }
                            // Every failure after both Jids parsed and the self-check passed
                            // raises the ban-failed broadcast, carrying the participant name for
                            // display. The `BroadcastSender` comes from the Koin root scope.
                            if (!banned) {
                                Intent failedIntent = new Intent("com.cysadex.cp.unyc.im.SHOW_BAN_FAILED_ERROR");
                                failedIntent.putExtra("participant name", participantName);
                                ((BroadcastSender) GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope()
                                        .get(Reflection.getOrCreateKotlinClass(BroadcastSender.class), null, null))
                                        .send(failedIntent);
                            }
                            // The ban outcome never changes `result`, so the caller gets the
                            // incoming success value whether or not the ban took effect.
                            skipResult = false;
                            break;
                        } else {
                            skipResult = false;
                            break;
                        }

                    case 1377191927:
                        if (action.equals("com.cysadex.cp.unyc.im.CHAT_STATE_CHANGED")) {
                            String conversationId = intent.getStringExtra("conversation id");
                            String[] remoteJids = intent.getStringArrayExtra("remote jids");
                            // The extra is an ordinal into `ChatState.values()`. A missing extra
                            // gives index 0, and a value outside the enum range throws
                            // `ArrayIndexOutOfBoundsException`.
                            ChatState state = ChatState.values()[intent.getIntExtra("chat state", 0)];
                            ProcessResult stateResult = ProcessResult.SUCCESS;
                            // Any state other than `gone` makes sure the conversation is in the
                            // active list. `setActiveConversations` is called again even when the
                            // id was already present.
                            if (state != ChatState.gone) {
                                String[] activeConversations = imProcessor.activeConversations;
                                boolean notActive = true;
                                if (activeConversations != null) {
                                    // The scan uses `Objects.equals`, so a null conversation id
                                    // matches a null entry instead of throwing.
                                    for (String activeId : activeConversations) {
                                        if (Objects.equals(conversationId, activeId)) {
                                            notActive = false;
                                            break;
                                        }
                                    }
                                }
                                if (notActive) {
                                    imProcessor.addActiveConversation(conversationId, false);
                                }
                                imProcessor.setActiveConversations(imProcessor.activeConversations);
                            }
                            // Nothing is sent when there is no chat state manager or the policy
                            // suppresses this conversation. Only the first remote Jid is used to
                            // find the chat, so the array must have at least one element.
                            if (imProcessor.chatStateManager != null && !ChatStatePolicy.INSTANCE.isSuppressed(conversationId)) {
                                Chat chat = imProcessor.findChat(remoteJids[0]);
                                if (chat != null) {
                                    String redactedJids = PhoneNumberUtil.INSTANCE.redactAll(Arrays.asList(remoteJids));
                                    IMProcessor.LOG.log("Send chat state " + state + " to " + redactedJids, 4);
                                    try {
                                        // A send failure becomes `ERROR_UNABLE_TO_CONTACT_SERVER`;
                                        // a chat that cannot be found leaves the result as
                                        // `SUCCESS`.
                                        imProcessor.chatStateManager.setCurrentState(state, chat);
                                    } catch (Exception e) {
                                        IMProcessor.LOG.log("Failed to send chat state: " + e, 4);
                                        stateResult = ProcessResult.ERROR_UNABLE_TO_CONTACT_SERVER;
                                    }
                                }
                            }
                            result = stateResult;
                        }
                        skipResult = false;
                        break;

                    case 1721787741:
                        if (action.equals("com.cysadex.cp.unyc.im.REMOVE_FROM_ROSTER")) {
                            String remoteJid = intent.getStringExtra("remote jid");
                            // The user action is logged, a breadcrumb is left, the removal runs,
                            // and its outcome label is tracked. The caller receives the same
                            // result the roster returned.
                            IMProcessor.LOG.userAction("Delete contact");
                            imProcessor.getBreadcrumbs().leave("IM delete contact");
                            result = imProcessor.getRoster().removeContact(remoteJid);
                            imProcessor.getAnalytics().tracker.track("User - IM - Delete roster entry", Collections.singletonMap("Result", result.outcome.label));
                            skipResult = false;
                            break;
                        }
                        skipResult = false;
                        break;

                    case 355842025:
                        if (action.equals("com.cysadex.cp.unyc.im.INVITE_GROUP_CHAT_PARTICIPANTS")) {
                            String[] remoteJids = intent.getStringArrayExtra("remote jids");
                            String conversationId = intent.getStringExtra("conversation id");
                            // No reply is sent from `dispatch` in either path below: a missing
                            // room goes straight to this callback with `ERROR_NO_GROUP_CHAT`, and
                            // otherwise the invite task receives it.
                            InviteCallback callback = new InviteCallback(service, intent, action);
                            PhoneNumberUtil redactor = PhoneNumberUtil.INSTANCE;
                            IMProcessor.LOG.log("inviteGroupChatParticipants " + redactor.redactAll(Arrays.asList(remoteJids)) + ", " + redactor.redact(conversationId), 5);
                            imProcessor.prepareGroupChat();
                            MultiUserChat chat = imProcessor.groupChats.findRoom(conversationId);
                            if (chat == null) {
                                IMProcessor.LOG.log("Unexpected - no MUC", 5);
                                callback.onComplete(ProcessResult.ERROR_NO_GROUP_CHAT, null);
                                skipResult = true;
                                break;
                            } else {
                                imProcessor.taskRunner.submit(imProcessor.taskGroup, true, new InviteTask(imProcessor, chat, remoteJids, callback));
                                skipResult = true;
                                break;
                            }
                        } else {
                            skipResult = false;
                            break;
                        }

                    case -590443080:
                        if (action.equals("com.cysadex.cp.unyc.im.LEAVE_GROUP_CHAT")) {
                            String conversationId = intent.getStringExtra("conversation id");
                            // When COMET polling is off, the session is checked before the leave
                            // is queued; with polling on, this check is skipped.
                            if (!imProcessor.getCometClient().isPollingEnabled()) {
                                IMProcessor.LOG.log("COMET polling disabled, so check session is valid", 4);
                                imProcessor.getCometClient().checkSession();
                            }
                            // The leave is queued with code 1 and an `ImAction` built from this
                            // service, intent and action; `skipResult` keeps `dispatch` silent.
                            imProcessor.taskRunner.submit(imProcessor.taskGroup, true, new ConversationTask(imProcessor, conversationId, 1, new ImAction(service, intent, action)));
                            skipResult = true;
                            break;
                        } else {
                            skipResult = false;
                            break;
                        }

                    case -717852848:
                        if (action.equals("com.cysadex.cp.unyc.im.RECEIVE_FILE")) {
                            // The item id keys the pending request map. A missing extra gives 0,
                            // which normally finds no request and takes the "Lost" log path.
                            long itemId = intent.getLongExtra("item id", 0);
                            FileTransferManager fileTransfers = FileTransferManager.INSTANCE;
                            Context context = imProcessor.context;
                            HashMap<Long, FileTransferRequest> pendingRequests = FileTransferManager.incomingTransfers;
                            FileTransferRequest fileTransferRequest;
                            // The shared request map is read under its own lock. `get` leaves the
                            // entry in the map.
                            synchronized (pendingRequests) {
                                fileTransferRequest = pendingRequests.get(itemId);
                            }
                            if (fileTransferRequest != null) {
                                // The item state is set to 1 before the request is accepted.
                                fileTransfers.setState(context, itemId, 1);
                                Ref.ObjectRef<String> fileNameRef = new Ref.ObjectRef<>();
                                // `getName` drops any directory part of the sender's file name.
                                // For example, "a/b.txt" becomes "b.txt", so the target file stays
                                // inside the transfer directory.
                                fileNameRef.element = new File(fileTransferRequest.getFileName()).getName();
                                IncomingFileTransfer transfer = fileTransferRequest.accept();
                                // Files go under the app's private files dir. If the directory
                                // cannot be created, the accepted transfer is only logged and the
                                // action still reports `SUCCESS`.
                                File directory = new File(context.getFilesDir(), "filetransfer");
                                if (directory.exists() || directory.mkdirs()) {
                                    // Splits only at the last dot, because the lookahead requires
                                    // no further dot. "x.y.pdf" gives "x.y" and "pdf", "notes"
                                    // gives one part and an empty extension, and ".cfg" gives an
                                    // empty base and ".cfg".
                                    List<String> parts = new Regex("\\.(?=[^\\.]+$)").split(fileNameRef.element, 0);
                                    String baseName = parts.get(0);
                                    String extension = parts.size() > 1 ? "." + parts.get(1) : "";
                                    // The suffix counts down, and appending a negative int adds
                                    // its minus sign. If "photo.jpg" exists, the tries are
                                    // "photo-1.jpg", then "photo-2.jpg", and so on.
                                    int suffix = -1;
                                    // find a file name that is not taken yet
                                    while (true) {
                                        // The loop exits only once an unused name is found, then
                                        // starts one writer thread for that file.
                                        File target = new File(directory, fileNameRef.element);
                                        if (!target.exists()) {
                                            ContentResolver contentResolver = context.getContentResolver();
                                            Ref.ObjectRef<InputStream> streamRef = new Ref.ObjectRef<>();
                                            String threadName = "FileTransfer: " + fileNameRef.element;
                                            // The thread receives the references, so it sees the
                                            // final chosen name and can share the stream holder.
                                            new IncomingFileThread(streamRef, transfer, target, itemId, context, contentResolver, fileNameRef, threadName).start();
                                            break;
                                        } else {
                                            fileNameRef.element = baseName + suffix + extension;
                                            suffix--;
                                        }
                                    }
                                } else {
                                    FileTransferManager.LOG.log("Failed to create directory for inbound file for item " + itemId, 6);
                                }
                            } else {
                                FileTransferManager.LOG.log("Lost inbound file transfer request for item " + itemId, 5);
                            }
                            // Reported as success whether or not the request was found or the
                            // directory was made; those failures appear only in the log.
                            result = ProcessResult.SUCCESS;
                            skipResult = false;
                            break;
                        } else {
                            skipResult = false;
                            break;
                        }

                    case 688628665:
                        if (action.equals("com.cysadex.cp.unyc.im.ADD_TO_ROSTER")) {
                            Bundle extras = intent.getExtras();
                            ProcessResult rosterResult = ProcessResult.SUCCESS;
                            StringBuilder sb = new StringBuilder();
                            // Builds a log line of every extra as key=value. Absent or non-string
                            // values print as "null" through `getString`'s default, and the
                            // receiver is logged via its parcelable's `toString`.
                            for (String key : extras.keySet()) {
                                sb.append(key);
                                sb.append("=");
                                String value = "receiver".equals(key) ? String.valueOf(extras.getParcelable("receiver")) : extras.getString(key, "null");
                                // Nickname and Jid values are redacted before logging; literal
                                // "null" values are left as they are.
                                if (!"null".equals(value) && Arrays.asList("nickname", "jid").contains(key)) {
                                    value = PhoneNumberUtil.INSTANCE.redact(value);
                                }
                                sb.append(value);
                                sb.append(",");
                            }
                            IMProcessor.LOG.log("addToRoster extras: " + sb, 4);
                            if (extras.containsKey("remote jids")) {
                                // Jids are added in array order, and the first failure stops the
                                // loop, so later entries are not attempted.
                                for (String jid : extras.getStringArray("remote jids")) {
                                    rosterResult = imProcessor.addToRoster(jid, null);
                                    if (!rosterResult.isSuccess()) {
                                        break;
                                    }
                                }
                            }
                            String remoteJid = extras.getString("remote jid");
                            if (remoteJid != null) {
                                // When the address was edited, the old contact is removed first.
                                // If that removal fails, the add below is skipped.
                                String editedJid = extras.getString("edited jid");
                                if (editedJid != null && !editedJid.equals(remoteJid)) {
                                    IMProcessor.LOG.log("Edited the Chat address", 4);
                                    rosterResult = imProcessor.getRoster().removeContact(editedJid);
                                }
                                // A failure from the multi-Jid loop above also blocks this single
                                // add, and that failure becomes the reported result.
                                if (rosterResult.isSuccess()) {
                                    String nickname = extras.getString("nickname");
                                    rosterResult = imProcessor.addToRoster(remoteJid, nickname);
                                    if (!rosterResult.isSuccess()) {
                                        // On a failed add, the nickname is kept in
                                        // `pendingNicknames` under the new Jid.
                                        imProcessor.pendingNicknames.put(remoteJid, nickname);
                                    }
                                }
                            }
                            result = rosterResult;
                            skipResult = false;
                            break;
                        } else {
                            skipResult = false;
                            break;
                        }

                    case -664143864:
                        if (action.equals("com.cysadex.cp.unyc.im.SEND_MESSAGE")) {
                            // Set at the top, so even the missing-conversation path below sends no
                            // result; the reply is left to the callback passed to `sendMessage`.
                            skipResult = true;
                            String[] remoteJids = intent.getStringArrayExtra("remote jids");
                            String conversationId = intent.getStringExtra("conversation id");
                            int sendAs = intent.getIntExtra("send_as", -1);
                            String text = intent.getStringExtra("android.intent.extra.TEXT");
                            ImAction callback = new ImAction(service, intent, action);
                            if (conversationId == null) {
                                IMProcessor.LOG.log("No conversation ID in sendMessage", 4);
                                break;
                            } else {
                                // With `sendAs` 2 the conversation id is stored as the remote Jid;
                                // otherwise the first remote Jid is used, which requires a
                                // non-empty array. A missing extra gives -1.
                                String jidToStore = sendAs == 2 ? conversationId : remoteJids[0];
                                PhoneNumberUtil redactor = PhoneNumberUtil.INSTANCE;
                                IMProcessor.LOG.log("jidToStore: " + redactor.redact(jidToStore), 4);
                                IMProcessor.LOG.log("conversationId: " + redactor.redact(conversationId), 4);
                                ContentValues messageValues = new ContentValues(7);
                                messageValues.put("remote_jid", jidToStore);
                                messageValues.put("dir", 1);
                                messageValues.put("text", text);
                                messageValues.put("date", System.currentTimeMillis());
                                // Stored with delivery state 2 before sending. The type is 5 only
                                // when `sendAs` is 3, and 0 otherwise.
                                messageValues.put("delivery_state", 2);
                                messageValues.put("conversation_id", conversationId);
                                messageValues.put("type", sendAs == 3 ? 5 : 0);
                                Uri messageUri = imProcessor.getMessageStore().insert(conversationId, messageValues);
                                // Reads the row id from the last path segment. `parseLong` throws
                                // if that segment is not numeric.
                                long messageId = Long.parseLong(messageUri.getLastPathSegment());
                                IMProcessor.LOG.log("Attempt to send message: " + redactor.redactAll(Arrays.asList(remoteJids)) + ", id: " + messageId, 4);
                                // The stored message id is passed along with the callback, so the
                                // send can be tied to the row inserted above.
                                imProcessor.sendMessage(remoteJids, conversationId, text, messageId, true, sendAs, callback);
                                break;
                            }
                        } else {
                            skipResult = false;
                            break;
                        }

                    case -612634072:
                        if (action.equals("com.cysadex.cp.unyc.im.RESEND_FILE")) {
                            String remoteJid = intent.getStringExtra("remote jid");
                            // The "item id" extra is used here as a message id, because it is
                            // appended to the message-transfer URI. A missing extra gives 0.
                            long messageId = intent.getLongExtra("item id", 0);
                            // Unlike the first send, this path presets `SUCCESS`, so a null or
                            // empty cursor is reported as success without any send.
                            result = ProcessResult.SUCCESS;
                            IMProvider.FileHelper fileHelper = IMProvider.FILE_HELPER;
                            Uri messageTransferUri = ContentUris.withAppendedId(IMProvider.MESSAGE_FILE_TRANSFER_URI, messageId);
                            Cursor cursor = imProcessor.resolver.query(messageTransferUri, null, null, null, null);
                            if (cursor != null) {
                                // `closeFinally` receives the pending throwable, so an error from
                                // `close` does not replace an earlier failure, which is rethrown.
                                Throwable failure = null;
                                try {
                                    if (cursor.moveToFirst()) {
                                        long transferId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                        // The stored external file name is reused as the name
                                        // given to `sendFile`.
                                        String externalName = cursor.getString(cursor.getColumnIndexOrThrow("external_filename"));
                                        Uri transferUri = ContentUris.withAppendedId(IMProvider.FILE_TRANSFER_URI, transferId);
                                        String path = fileHelper.getPath(imProcessor.context, transferUri);
                                        // The status is reset to 0 before the retry, as in the
                                        // first send.
                                        IMProcessor.TRANSFERS.setStatus(imProcessor.resolver, transferId, 0);
                                        Jid jid = null;
                                        try {
                                            jid = JidCreate.from(remoteJid);
                                        } catch (XmppStringprepException ignored) {
                                        }
                                        if (jid != null) {
                                            result = imProcessor.sendFile(transferId, jid, path, externalName, messageId);
                                        } else {
                                            IMProcessor.LOG.log("Resend file transfer failed - unexpectedly unable to parse Jid from " + PhoneNumberUtil.INSTANCE.redact(remoteJid), 6);
                                            // An unparsable Jid reports `ERROR_FILE_TRANSFER`,
                                            // replacing the preset success.
                                            result = ProcessResult.ERROR_FILE_TRANSFER;
                                        }
                                    }
                                } catch (Throwable t) {
                                    failure = t;
                                    throw t;
                                } finally {
                                    CloseableKt.closeFinally(cursor, failure);
                                }
                            }
                            skipResult = false;
                            break;
                        } else {
                            skipResult = false;
                            break;
                        }

                    case 563041667:
                        if (action.equals("com.cysadex.cp.unyc.im.CREATE_GROUP_CHAT")) {
                            // Creation is queued with a `CreateChatCallback`, and `skipResult`
                            // leaves the reply to that path.
                            skipResult = true;
                            String subject = intent.getStringExtra("subject");
                            CreateChatCallback callback = new CreateChatCallback(service, intent, action);
                            imProcessor.prepareGroupChat();
                            imProcessor.taskRunner.submit(imProcessor.taskGroup, true, new CreateChatTask(imProcessor, subject, callback));
                            break;
                        } else {
                            skipResult = false;
                            break;
                        }

                    default:
                        // Unknown actions still get a reply carrying the unchanged incoming
                        // result.
                        skipResult = false;
                        break;
                }
            } else {
                if (reportResult) {
                    // The code is translated through `RESULT_CODE_MAP`, and codes without an entry
                    // pass through unchanged via `get(code, code)`. For example, an unmapped 7 is
                    // sent as 7. A null map also sends the raw code.
                    int code = result.code;
                    SparseIntArray codeMap = MiscUtils.RESULT_CODE_MAP;
                    service.resultReceiver.send(codeMap != null ? codeMap.get(code, code) : code);
                }
                // The failure path still goes through `sendResult` below, in addition to the
                // optional receiver call.
                skipResult = false;
            }
        } else {
            IMIntentService.LOG.log("Ensure connected call completed for " + action + " but no IMProcessor", 5);
            // Replaces the incoming outcome, so the caller learns that the processor was missing
            // rather than how the connection went.
            result = ProcessResult.ERROR_NO_SERVICE;
        }
        // The single reply point for every path that did not hand its result to a task or
        // callback.
        if (!skipResult) {
            service.sendResult(intent, action, result);
        }
    }
}
