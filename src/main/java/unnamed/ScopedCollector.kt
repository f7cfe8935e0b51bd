/*
 * Action must match the mode, a Handler for 0 and a ValueTransform otherwise, or the cast throws
 * ClassCastException on the first emit; the secondary constructor uses mode 1.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Collector selected by [mode]: 0 is take-while, any other transforms. */
internal class ScopedCollector(
    private val mode: Int,
    private val action: Any,
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {

    constructor(downstream: FlowCollector<Any?>, transform: ValueTransform) : this(1, transform, downstream)

    override suspend fun emit(value: Any?) {
        if (mode != 0) return (action as ValueTransform).invoke(downstream, value)
        // The abort names this collector, so only its own operator ends normally on it.
        if (!(action as Handler).test(value)) throw AbortException(this)
        downstream.emit(value)
    }
}
