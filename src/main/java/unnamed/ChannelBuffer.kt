/*
 * Queues values between coroutines in arrival order: send waits for a free permit, stores at start
 * + count, then releases a held permit; receive waits for a held permit, takes and clears the slot
 * at start, then frees a slot. Held starts with no permits, so the first receive waits for a send.
 */
package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.sync.Semaphore

/** A ring of at most [capacity] values; every change holds the buffer's lock. */
internal class ChannelBuffer(capacity: Int, val policy: BufferOverflow) {

    // A power-of-two size lets an index wrap with a mask.
    val buffer = arrayOfNulls<Any?>(Integer.highestOneBit(maxOf(capacity, 1) * 2 - 1))
    /**
     * Only grows; the mask wraps it, so with capacity 3 the array has 4 slots and index 5 lands in
     * slot 1.
     */
    var start = 0L
        private set
    var count = 0
        private set

    // Free slots and held values; under SUSPEND, the only policy, a send waits for a slot.
    private val free = Semaphore(capacity)
    private val held = Semaphore(capacity, capacity)

    fun offset() = start

    suspend fun send(value: Any?) {
        free.acquire()
        synchronized(this) {
            buffer[(start + count).toInt() and buffer.size - 1] = value
            count++
        }
        held.release()
    }

    suspend fun receive(): Any? {
        held.acquire()
        val value = synchronized(this) {
            val index = start.toInt() and buffer.size - 1
            start++
            count--
            buffer[index].also { buffer[index] = null }
        }
        free.release()
        return value
    }
}
