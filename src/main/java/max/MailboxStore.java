package max;

/** The stored mailboxes and the accounts that stand for them. */
public class MailboxStore {
    public static final Logger LOG = new Logger(MailboxStore.class);

    public final MailboxDbHelper mailboxDatabase;
    private final AccountManagerWrapper accountManager;

    public MailboxStore(MailboxDbHelper mailboxDatabase, AccountManagerWrapper accountManager) {
        this.mailboxDatabase = mailboxDatabase;
        this.accountManager = accountManager;
    }

    public AccountManagerWrapper getAccountManager() {
        return accountManager;
    }
}
