package max;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The mailbox database: one row a mailbox the user has logged in to (its subscriber number), the
 * current one marked.
 */
public class MailboxDbHelper extends SQLiteOpenHelper {
    public MailboxDbHelper(Context context) {
        super(context, "mailbox.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mailbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT NOT NULL, current INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The current mailbox's row, or no row when there is none. */
    public Cursor queryCurrentMailbox() {
        return getReadableDatabase().query("mailbox", null, "current = ?", new String[]{"1"}, null, null, null);
    }
}
