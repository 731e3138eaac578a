/*
 * Loads the rows of a ConversationQuery in one database transaction and returns them as a list of
 * PhotoResult objects. It makes two passes over one cursor. The first builds maps keyed by column
 * 0, holding an empty participant list and a null file-transfer entry for each key, and hands both
 * maps to the owner. The second rewinds and builds a MessageRecord per row, attaching the list and
 * transfer entry for that row's key. The transaction is committed only if every row is read, and
 * finalize releases the query.
 */
package max;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

public final class MessageListLoader implements Callable {
    public final ChatStore owner;
    public final ConversationQuery query;

    public MessageListLoader(ChatStore owner, ConversationQuery query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final Object call() {
        this.owner.database.beginTransaction();
        try {
            Cursor cursor = QueryHelper.query(this.owner.database, this.query, true);
            try {
                ParticipantGetAllRows<String, ArrayList<Participant>> participantGetAllRows = new ParticipantGetAllRows<>();
                ParticipantGetAllRows<String, FileTransferInfo> fileTransferRows = new ParticipantGetAllRows<>();
                while (cursor.moveToNext()) {
                    String key = cursor.getString(0);
                    // Rows with the same key share one list, so each key gets exactly one entry.
                    ArrayList<Participant> participants = participantGetAllRows.getOrDefault(key, null);
                    if (participants == null) {
                        participants = new ArrayList<>();
                        participantGetAllRows.put(key, participants);
                    }
                    fileTransferRows.put(cursor.getString(0), null);
                }
                // Moving back to position -1 makes the next moveToNext start again at the first
                // row.
                cursor.moveToPosition(-1);
                this.owner.setParticipants(participantGetAllRows);
                this.owner.setFileTransfers(fileTransferRows);
                ArrayList results = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    String string2 = cursor.isNull(0) ? null : cursor.getString(0);
                    String string3 = cursor.isNull(1) ? null : cursor.getString(1);
                    String string4 = cursor.isNull(2) ? null : cursor.getString(2);
                    // Columns 0 to 2 are read as nullable strings, and columns 3 to 6 become true
                    // for any nonzero int.
                    MessageRecord messageRecord = new MessageRecord(string2, string3, string4, cursor.getInt(3) != 0, cursor.getInt(4) != 0, cursor.getInt(5) != 0, cursor.getInt(6) != 0);
                    String createdAtText = cursor.isNull(7) ? null : cursor.getString(7);
                    Date createdAt = this.owner.dateParser.parse(createdAtText);
                    // A missing or unparseable date throws here, so setTransactionSuccessful is
                    // never reached and endTransaction rolls back.
                    if (createdAt == null) {
                        throw new IllegalStateException("Expected non-null java.util.Date, but it was null.");
                    }
                    messageRecord.createdAt = createdAt;
                    // A null column 8 gives a null syncedAt instead of 0.
                    messageRecord.syncedAt = cursor.isNull(8) ? null : Long.valueOf(cursor.getLong(8));
                    ArrayList<Participant> participants = participantGetAllRows.getOrDefault(cursor.getString(0), null);
                    // The fallback list is used only for this row and is not added to the map.
                    if (participants == null) {
                        participants = new ArrayList<>();
                    }
                    results.add(new PhotoResult(messageRecord, participants, fileTransferRows.getOrDefault(cursor.getString(0), null)));
                }
                // Marked successful only after every row is built; the cursor is closed before the
                // transaction ends.
                this.owner.database.setTransactionSuccessful();
                return results;
            } finally {
                cursor.close();
            }
        } finally {
            this.owner.database.endTransaction();
        }
    }

    @Override
    public final void finalize() {
        this.query.release();
    }
}
