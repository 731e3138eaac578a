/*
 * Value holder for two contact-check outcomes, whether a MaX contact was deleted and which native
 * contact ids are dirty, with field-based equality.
 */
package max;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ContactModificationInfoResult {
    public final boolean hasMaXContactBeenDeleted;
    public final List<Long> dirtyNativeContactIds;

    public ContactModificationInfoResult(boolean hasMaXContactBeenDeleted, List<Long> dirtyNativeContactIds) {
        this.hasMaXContactBeenDeleted = hasMaXContactBeenDeleted;
        this.dirtyNativeContactIds = dirtyNativeContactIds;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContactModificationInfoResult)) {
            return false;
        }
        ContactModificationInfoResult other = (ContactModificationInfoResult) obj;
        return this.hasMaXContactBeenDeleted == other.hasMaXContactBeenDeleted && Intrinsics.areEqual(this.dirtyNativeContactIds, other.dirtyNativeContactIds);
    }

    /**
     * Combines the flag, as 0 or 1, times 31 with the list's hash, so the list must be non-null
     * here, while equals compares lists null-safely.
     */
    @Override
    public int hashCode() {
        int flag = this.hasMaXContactBeenDeleted ? 1 : 0;
        return (flag * 31) + this.dirtyNativeContactIds.hashCode();
    }

    @Override
    public String toString() {
        return "GetContactModificationInfoResult(hasMaXContactBeenDeleted=" + this.hasMaXContactBeenDeleted + ", dirtyNativeContactIds=" + this.dirtyNativeContactIds + ")";
    }
}
