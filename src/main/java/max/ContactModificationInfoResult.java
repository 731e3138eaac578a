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

    /**
     * Equal when the flag matches and the id lists compare equal via areEqual.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContactModificationInfoResult)) {
            return false;
        }
        ContactModificationInfoResult contactModificationInfoResult = (ContactModificationInfoResult) obj;
        return this.hasMaXContactBeenDeleted == contactModificationInfoResult.hasMaXContactBeenDeleted && Intrinsics.areEqual(this.dirtyNativeContactIds, contactModificationInfoResult.dirtyNativeContactIds);
    }

    @Override
    public int hashCode() {
        // The flag counts as 1 or 0 and is combined with the list hash as 31 * flag + hash. For
        // example, true with an empty list gives 31 + 1 = 32.
        boolean z = this.hasMaXContactBeenDeleted;
        int i = z ? 1 : 0;
        if (i != 0) {
            i = 1;
        }
        return (i * 31) + this.dirtyNativeContactIds.hashCode();
    }

    @Override
    public String toString() {
        return "GetContactModificationInfoResult(hasMaXContactBeenDeleted=" + this.hasMaXContactBeenDeleted + ", dirtyNativeContactIds=" + this.dirtyNativeContactIds + ")";
    }
}
