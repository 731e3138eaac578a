/*
 * Records a login and keeps the local mailbox table in step with it. addCurrentMailbox registers
 * an Android account of the app's type for the number, or replaces the password of one that cannot
 * be added. It then rewrites the "mailbox" table so that the number's fresh row is the one flagged
 * current. The database helper and account manager wrapper come from the constructor, and
 * getAccountManager hands the wrapper out.
 */
package max;

import android.accounts.Account;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/** The stored mailboxes and the accounts that stand for them. */
public class MailboxStore {
    public static final Logger LOG = new Logger(MailboxStore.class);

    public final MailboxDbHelper mailboxDatabase;
    private final AccountManagerWrapper accountManager;

    public MailboxStore(MailboxDbHelper mailboxDatabase, AccountManagerWrapper accountManager) {
        this.mailboxDatabase = mailboxDatabase;
        this.accountManager = accountManager;
    }

    /** After a login: the app's account for the number, and the number's mailbox row as the only current one. */
    public void addCurrentMailbox(String number, String password) {
        Account account = new Account(number, AppConfig.ACCOUNT_TYPE);
        // addAccountExplicitly returns false when the account cannot be added, for example because
        // it already exists. In that case only the stored password is replaced.
        if (!accountManager.accountManager.addAccountExplicitly(account, password, null)) {
            accountManager.accountManager.setPassword(account, password);
        }
        SQLiteDatabase db = mailboxDatabase.getWritableDatabase();
        ContentValues notCurrent = new ContentValues();
        notCurrent.put("current", 0);
        // A null where clause clears the current flag on every row, so the row inserted below is
        // the only one this call leaves flagged.
        db.update("mailbox", notCurrent, null, null);
        // Dropping the number's old row first means that logging in again as the same number
        // replaces its row instead of adding a second one.
        db.delete("mailbox", "number = ?", new String[]{number});
        ContentValues row = new ContentValues();
        row.put("number", number);
        row.put("current", 1);
        db.insert("mailbox", null, row);
        LOG.log("Current mailbox " + PhoneNumberUtil.INSTANCE.filterNumber(number), Log.INFO);
    }

    public AccountManagerWrapper getAccountManager() {
        return accountManager;
    }
}
