/*
 * A base for nodes in a concurrent linked list that count the pointers referring to them. One int
 * packs the pointer count above the low 16 bits. A node reads as removed when the whole int equals
 * getMaxSlots() and it is not the tail.
 */
package max;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlinx.coroutines.internal.ConcurrentLinkedListNode;

public abstract class RefCountedNode<S extends RefCountedNode<S>>
        extends ConcurrentLinkedListNode<S> {
    public final long id;
    // Pointer count is kept in the bits above the lower 16
    private volatile int cleanedAndPointers;
    public final static AtomicIntegerFieldUpdater POINTERS_UPDATER = AtomicIntegerFieldUpdater.newUpdater(RefCountedNode.class,
            "cleanedAndPointers");

    public RefCountedNode(long id, S next, int bits) {
        super(next);
        this.id = id;
        // The initial pointer count goes into the upper bits. For example, 1 becomes 65536.
        cleanedAndPointers = bits << 16;
    }

    /**
     * This CAS loop refuses to add a pointer once the node reads as removed, so a removed node
     * never gains one.
     */
    public final boolean tryIncPointer() {
        int oldCleaned, newCleaned;
        do {
            oldCleaned = this.cleanedAndPointers;
            boolean cleaned = oldCleaned == getMaxSlots() && !isTail();
            if (cleaned) return false;

            newCleaned = oldCleaned + 65536;
        } while (!POINTERS_UPDATER.compareAndSet(this, oldCleaned, newCleaned));
        return true;
    }

    @Override
    public final boolean isRemoved() {
        return cleanedAndPointers == getMaxSlots() && !isTail();
    }

    public final boolean releasePointer() {
        // Returns true only when this release leaves the node in the removed state. With
        // getMaxSlots() 32, a value of 2*65536+32 drops to 65568 and then to 32, which reports
        // removed on a non-tail node.
        int newCleaned = POINTERS_UPDATER.addAndGet(this, -65536);
        return newCleaned == getMaxSlots() && !isTail();
    }

    public abstract int getMaxSlots();
}
