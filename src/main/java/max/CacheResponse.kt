package max

import kotlin.LazyThreadSafetyMode.NONE

class CacheResponse {

    val sentRequestAtMillis: Long
    val receivedResponseAtMillis: Long
    val isTls: Boolean
    val responseHeaders: eu1

    /**
     * Computed on first access without locking, so the first access must not come from several
     * threads at once.
     */
    val cacheControl by lazy(NONE) {
        sq.n.b(responseHeaders)
    }

    val contentType by lazy(NONE) {
        // Null when there is no Content-Type header.
        responseHeaders.f("Content-Type")?.let(x73.d::b)
    }

    /**
     * Reads the metadata and the headers from [bufferedSource].
     */
    constructor(bufferedSource: zn) {
        // Fields are read in the order writeTo() writes them: the two times, the flag, the header
        // count, then one "name: value" line per header.
        val source = bufferedSource as da4
        sentRequestAtMillis = source.w0().toLong()
        receivedResponseAtMillis = source.w0().toLong()
        // Any positive number reads as true; writeTo() only writes 1 or 0.
        isTls = source.w0().toInt() > 0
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
        responseHeaders = eu1(namesAndValues.toTypedArray())
    }

    /**
     * Creates the metadata from a response.
     */
    constructor(response: ai4) {
        sentRequestAtMillis = response.B
        receivedResponseAtMillis = response.C
        isTls = response.v != null
        responseHeaders = response.w
    }

    /**
     * Writes the metadata and the headers to [bufferedSink].
     */
    fun writeTo(bufferedSink: yn) {
        val sink = bufferedSink as ca4
        sink.H(sentRequestAtMillis).M(10)
        sink.H(receivedResponseAtMillis).M(10)
        sink.H(if (isTls) 1L else 0L).M(10)
        // responseHeaders.r holds names and values interleaved, so the header count is half its
        // size.
        sink.H((responseHeaders.r.size / 2).toLong()).M(10)

        for (i in 0 until responseHeaders.r.size / 2) {
            sink.s0(responseHeaders.h(i)).s0(": ").s0(responseHeaders.j(i)).M(10)
        }
    }
}
