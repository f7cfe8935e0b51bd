/*
 * Collects the items held in a ring-shaped ChannelBuffer, and starts a producer coroutine that
 * feeds a fresh one-slot buffer. start creates the buffer, launches publish on the caller's scope,
 * then suspends until awaitFirst returns the buffer's first value. drain copies the pending items
 * while holding the buffer's monitor.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch

/**
 * Launches a publisher into a one-slot buffer and waits for the buffer's first value.
 */
internal class BufferDrainCoroutine(
    private val context: Context,
    private val size: Int,
) {

    internal suspend fun drain(buffer: ChannelBuffer): List<Any?> {
        synchronized(buffer) {
            // The pending count is the end position (offset plus count) minus the read position
            // start; for example, offset 10, count 3 and start 11 give 2.
            val available = (buffer.offset() + buffer.count - buffer.start).toInt()
            return if (available == 0) {
                emptyList()
            } else {
                val result = ArrayList<Any?>(available)
                val ring = buffer.buffer
                var i = 0
                while (i < available) {
                    // The buffer is a ring whose size is a power of two.
                    val ringIdx = ((buffer.start + i).toInt()) and ring.size - 1
                    // Masking wraps the index: with 8 slots, start 6 and i 3 give 9 and 7 = 1.
                    result.add(ring[ringIdx])
                    i++
                }
                result
            }
        }
    }

    internal suspend fun publish(buffer: ChannelBuffer) {
        throw NullPointerException()
    }

    internal suspend fun start(scope: CoroutineScope): Any? {
        val buffer = CoroutineUtils.createBuffer(1, BufferOverflow.SUSPEND)
        // launch returns at once, so the waiting happens in awaitFirst below.
        scope.launch(ExceptionHandler(1)) { publish(buffer) }
        return CoroutineUtils.awaitFirst(buffer)
    }
}
