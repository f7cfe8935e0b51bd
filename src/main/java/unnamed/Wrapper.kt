/*
 * Compares each key only with the last key passed on, so a key can come back later: a, A, b, a
 * keyed by lowercase gives a, b, a.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Passes a value on only when its key differs from the last key passed. */
internal class Wrapper(
    private val box: Box,
    private val downstream: FlowCollector<Any?>,
    private val mapper: Mapper,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val key = mapper.map(value)
        if (box.value != key) {
            box.value = key
            downstream.emit(value)
        }
    }
}
