/*
 * Wraps the system AccountManager, which is fetched once for the given context. Both methods pass
 * straight through. Removal uses removeAccountExplicitly, which deletes the account directly and
 * returns whether that worked.
 */
package max;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/** The app's access to the system AccountManager. */
public class AccountManagerWrapper {
    public final AccountManager accountManager;

    public AccountManagerWrapper(Context context) {
        this.accountManager = AccountManager.get(context);
    }

    public Account[] getAccountsByType(String type) {
        return accountManager.getAccountsByType(type);
    }

    public boolean removeAccount(Account account) {
        return accountManager.removeAccountExplicitly(account);
    }
}
