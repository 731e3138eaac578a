package max

import kotlin.LazyThreadSafetyMode.NONE

class CacheResponse {

    val c: Long
    val d: Long
    val e: Boolean
    val f: eu1

    /**
     * Computed on first access without locking, so the first access must not come from several
     * threads at once.
     */
    val a by lazy(NONE) {
        sq.n.b(f)
    }

    val b by lazy(NONE) {
        // Null when there is no Content-Type header.
        f.f("Content-Type")?.let(x73.d::b)
    }

    /**
     * Reads the metadata and the headers from [bufferedSource].
     */
    constructor(bufferedSource: zn) {
        // Fields are read in the order c() writes them: c, d, the flag, the header count, then one
        // "name: value" line per header.
        val source = bufferedSource as da4
        c = source.w0().toLong()
        d = source.w0().toLong()
        // Any positive number reads as true; c() only writes 1 or 0.
        e = source.w0().toInt() > 0
        val numberOfHeaders = source.w0().toInt()
        val namesAndValues = ArrayList<String>(20)
        for (i in 0 until numberOfHeaders) {
            val line = source.w0()
            val index = line.indexOf(':')
            require(index != -1) { "Unexpected header: $line" }
            val name = line.substring(0, index).trim()
            // Splits at the first colon, so "X: a:b" gives name "X" and value "a:b".
            val value = line.substring(index + 1)
            eu1.s.a(name)
            namesAndValues.add(name)
            namesAndValues.add(value.trim())
        }
        f = eu1(namesAndValues.toTypedArray())
    }

    /**
     * Creates the metadata from a response.
     */
    constructor(response: ai4) {
        c = response.B
        d = response.C
        e = response.v != null
        f = response.w
    }

    /**
     * Writes the metadata and the headers to [bufferedSink].
     */
    fun c(bufferedSink: yn) {
        val sink = bufferedSink as ca4
        sink.H(c).M(10)
        sink.H(d).M(10)
        sink.H(if (e) 1L else 0L).M(10)
        // f.r holds names and values interleaved, so the header count is half its size.
        sink.H((f.r.size / 2).toLong()).M(10)

        for (i in 0 until f.r.size / 2) {
            sink.s0(f.h(i)).s0(": ").s0(f.j(i)).M(10)
        }
    }
}
