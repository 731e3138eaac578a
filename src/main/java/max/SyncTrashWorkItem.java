/*
 * Work item that syncs the trashed messages of an IMAP message set through the set's folder. It
 * then sets the set's sync state to 2 and returns 0.
 */
package max;

import java.util.Objects;

public final class SyncTrashWorkItem extends WorkItem {

    public SyncTrashWorkItem(ImapMessageSet set) {
        super(set, "SyncTrashWorkItem", 256L, 0L);
    }

    @Override
    public final long doWork() {
        ImapMessageSet imapMessageSet = this.owner;
        // Throws NullPointerException when the set has no store, before any syncing happens.
        Objects.requireNonNull(imapMessageSet.store);
        imapMessageSet.folder.syncTrash(imapMessageSet.trashedMessages);
        imapMessageSet.setSyncState(2);
        return 0L;
    }
}
