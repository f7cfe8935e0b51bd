package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Flow whose behaviour is selected by [first]; [block] and [memory] hold the operator's arguments
class FlowOperator(
    @JvmField val first: Int,
    @JvmField val block: Any?,
    @JvmField val memory: Any?,
) : Flow<Any?> {

    override suspend fun collect(task: FlowCollector<Any?>) {
        when (first) {
            // Runs the completion action after the upstream finishes or fails
            0 -> {
                try {
                    (block as Transformer).transform(task)
                } catch (error: Throwable) {
                    StructuredError(PipelineError(error), memory as Recovery, error)
                    // The failure is rethrown after StructuredError, so the completion action
                    // below runs only when the upstream finished normally.
                    throw error
                }
                val peek = ScopeGuard(task, coroutineContext)
                try {
                    (memory as Recovery).invoke(peek, null)
                } finally {
                    // The guard is closed even when the completion action throws.
                    peek.close()
                }
            }
            // Runs the start action before collecting the upstream
            1 -> {
                val temp = ScopeGuard(task, coroutineContext)
                try {
                    (block as Producer).produce(temp)
                } finally {
                    // The guard is closed before the upstream is collected, even if the start
                    // action throws.
                    temp.close()
                }
                (memory as Flow<Any?>).collect(task)
            }
            // Hands an upstream failure to the error handler
            2 -> CoroutineUtils.collectCatching(block as Flow<Any?>, task)
                ?.also {
                    (memory as ErrorHandler).handle(task, it)
                }
            // Collects again as long as the retry check allows it
            3 -> {
                var delay: Long = 0
                var cause: Throwable? = CoroutineUtils.collectCatching(block as Flow<Any?>, task)

                while (cause != null) {
                    // delay counts the retries made so far, 0 on the first failure; a refused
                    // retry rethrows the latest cause.
                    if (!shouldRetry(cause, delay)) throw cause

                    delay++
                    cause = CoroutineUtils.collectCatching(block as Flow<Any?>, task)
                }
            }
            4 -> {
                // Each collection gets its own Box.
                val collector = Box()
                (block as FlowOperator)
                    .collect(Wrapper(collector, task, memory as Mapper))
            }
            // Stops collecting once this collector aborts the upstream
            5 -> {
                val collector = ScopedCollector(0, memory as Handler, task)
                try {
                    (block as FlowOperator)
                        .collect(collector)
                } catch (shh: AbortException) {
                    // Aborts raised by another collector propagate; this collector's own abort
                    // ends collection normally, but ensureActive still throws if cancelled.
                    if (shh.owner != collector) throw shh
                    coroutineContext.ensureActive()
                }
            }
            // Just run the block with another inner collector
            else -> (block as Flow<Any?>).collect(ScopedCollector(task, memory as Invocable2))
        }
    }

    private suspend fun shouldRetry(cause: Throwable, attempt: Long): Boolean =
        (memory as suspend (Throwable, Long) -> Boolean)(cause, attempt)
}
