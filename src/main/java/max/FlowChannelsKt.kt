package max

/**
 * Emits every element received from [channel] to this collector until the channel is closed.
 * When [consume] is set, the channel is cancelled afterwards, with the failure if there was one.
 */
suspend fun <T> FlowCollector<T>.emitAllImpl(channel: ReceiveChannel<T>, consume: Boolean) {
    // A collector that has already failed must not receive any further values
    if (this is ThrowingCollector) throw e
    var cause: Throwable? = null
    try {
        while (true) {
            val result = channel.receiveCatching()
            if (result.isClosed) {
                // A channel closed with an exception fails the collection instead of ending it
                // normally.
                result.exceptionOrNull()?.let { throw it }
                break
            }
            emit(result.getOrThrow())
        }
    } catch (e: Throwable) {
        // Recorded so the finally block cancels the channel with this failure.
        cause = e
        throw e
    } finally {
        if (consume) channel.cancelConsumed(cause)
    }
}
