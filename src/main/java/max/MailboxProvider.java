package max;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/** Gives the record of the current mailbox. */
public class MailboxProvider {
    private final MailboxStore store;

    public MailboxProvider(MailboxStore store) {
        this.store = store;
    }

    /** The current mailbox's columns (its "number" among them), or null when there is none. */
    public ContentValues getCurrentMailbox() {
        try (Cursor cursor = store.mailboxDatabase.queryCurrentMailbox()) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        }
    }
}
