/*
 * Wraps a collector so an emit fails with IllegalStateException after close or when made under a
 * different Job, such as a launched child coroutine.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector

/** Passes values on while open, and only from the coroutine of [context]. */
internal class ScopeGuard(
    private val collector: FlowCollector<Any?>,
    private val context: CoroutineContext,
) : FlowCollector<Any?> {

    @Volatile
    private var closed = false

    override suspend fun emit(value: Any?) {
        check(!closed && currentCoroutineContext()[Job] === context[Job]) {
            "Emit only from the running action's coroutine"
        }
        collector.emit(value)
    }

    /**
     * One-way: nothing reopens it, so every later emit throws.
     */
    fun close() {
        closed = true
    }
}
