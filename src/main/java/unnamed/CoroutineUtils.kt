/*
 * Shared helpers: one collects a flow and returns an upstream failure instead of throwing it, the
 * others build a ChannelBuffer and take its oldest value.
 */
package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

/** Helpers shared by the flow operators and the buffer. */
internal object CoroutineUtils {

    // Returns the upstream's failure, or null; catch rethrows the collector's own failure.
    suspend fun collectCatching(flow: Flow<Any?>, collector: FlowCollector<Any?>): Throwable? {
        var failure: Throwable? = null
        flow.catch { failure = it }.collect(collector)
        return failure
    }

    fun createBuffer(capacity: Int, policy: BufferOverflow) = ChannelBuffer(capacity, policy)

    /**
     * Suspends until a value is held, then removes and returns the oldest.
     */
    suspend fun awaitFirst(buffer: ChannelBuffer) = buffer.receive()
}
