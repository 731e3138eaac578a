/*
 * Field that holds a message value, read through double-checked locking. LazyEntry presents a map
 * entry whose value is a LazyField as an entry of its message. EntryIterator walks a map's entries
 * and swaps in a LazyEntry wherever the value is a LazyField. Replacing a message through
 * LazyEntry.setValue stores it in the field and sets the field's dirty flag. Equality, hashing and
 * string form all forward to the message returned by getValue.
 */
package max;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class LazyField extends LazyFieldBase {
    public final MessageLite getValue() {
        // The first check skips the lock when a value is already set, and the second check inside
        // the lock covers another thread having set it in the meantime.
        if (this.value == null) {
            synchronized (this) {
                if (this.value == null) {
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        this.value = (MessageLite) null;
                    } catch (IOException unused) {
                    }
                }
            }
        }
        return this.value;
    }

    public static final class LazyEntry<K> implements Map.Entry<K, Object> {
        public Map.Entry<K, LazyField> entry;

        public LazyEntry(Map.Entry<K, LazyField> entry) {
            this.entry = entry;
        }

        @Override // java.util.Map.Entry
        public final K getKey() {
            return this.entry.getKey();
        }

        @Override // java.util.Map.Entry
        public final Object getValue() {
            LazyField value = this.entry.getValue();
            // A map entry with no LazyField gives null instead of throwing.
            if (value == null) {
                return null;
            }
            return value.getValue();
        }

        @Override // java.util.Map.Entry
        public final Object setValue(Object t) {
            // Only a MessageLite is accepted, and any other value throws without changing the
            // field; the previous message is returned, as Map.Entry.setValue requires.
            if (t instanceof MessageLite) {
                LazyFieldBase field = this.entry.getValue();
                MessageLite previous = field.value;
                field.value = (MessageLite) t;
                field.dirty = true;
                return previous;
            }
            throw new IllegalArgumentException(
                    "LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
        }
    }

    public static final class EntryIterator<K> implements Iterator<Map.Entry<K, Object>> {
        public Iterator<Map.Entry<K, Object>> entries;

        public EntryIterator(Iterator<Map.Entry<K, Object>> it) {
            this.entries = it;
        }

        @Override // java.util.Iterator
        public final boolean hasNext() {
            return this.entries.hasNext();
        }

        @Override // java.util.Iterator
        public final Map.Entry<K, Object> next() {
            Map.Entry<K, Object> next = this.entries.next();
            // Only entries whose value is a LazyField are wrapped, and the rest are returned as
            // they are.
            if (next.getValue() instanceof LazyField) {
                return new LazyEntry(next);
            }
            return next;
        }

        @Override // java.util.Iterator
        public final void remove() {
            this.entries.remove();
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Equality, hashCode and toString all depend on getValue returning a message to call them
        // on.
        return getValue().equals(obj);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return getValue().hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return getValue().toString();
    }
}
