package max

/**
 * An immutable map of named [Entry] values.
 */
class Parameters private constructor(
    @JvmField val entries: Map<String, Entry>,
) : Iterable<Pair<String, Parameters.Entry>> {

    constructor() : this(emptyMap())

    override fun iterator(): Iterator<Pair<String, Entry>> {
        // Iterates over a list of pairs built at the time of the call.
        return entries.entries.map { (key, value) ->
            Pair(
                key, value
            )
        }.iterator()
    }

    override fun hashCode(): Int {
        return entries.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        return other is Parameters && entries == other.entries
    }

    override fun toString(): String {
        return "Parameters(entries=$entries)"
    }

    /**
     * Copies the entries into its own map, so changing a Builder leaves the source Parameters unchanged.
     */
    class Builder(parameters: Parameters) {
        @JvmField
        val entries: LinkedHashMap<String, Entry> = LinkedHashMap(parameters.entries)
    }

    class Entry {
        /**
         * All Entry instances are equal and hash to 0, so Parameters equality depends only on the
         * keys.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            return other is Entry
        }

        override fun hashCode(): Int {
            return 0
        }

        override fun toString(): String {
            return "Entry(value=null, memoryCacheKey=null)"
        }
    }

    companion object {
        /**
         * Shared empty instance.
         */
        @JvmField
        val EMPTY = Parameters()
    }
}
