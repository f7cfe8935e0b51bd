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

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (first) {
            // Runs the completion action after the upstream finishes or fails
            0 -> {
                try {
                    (block as Transformer).transform(collector)
                } catch (error: Throwable) {
                    StructuredError(PipelineError(error), memory as CompletionAction, error)
                    // The failure is rethrown after StructuredError, so the completion action
                    // below runs only when the upstream finished normally.
                    throw error
                }
                val guard = ScopeGuard(collector, coroutineContext)
                try {
                    (memory as CompletionAction).invoke(guard, null)
                } finally {
                    // The guard is closed even when the completion action throws.
                    guard.close()
                }
            }
            // Runs the start action before collecting the upstream
            1 -> {
                val guard = ScopeGuard(collector, coroutineContext)
                try {
                    (block as Producer).produce(guard)
                } finally {
                    // The guard is closed before the upstream is collected, even if the start
                    // action throws.
                    guard.close()
                }
                (memory as Flow<Any?>).collect(collector)
            }
            // Hands an upstream failure to the error handler
            2 -> CoroutineUtils.collectCatching(block as Flow<Any?>, collector)
                ?.also {
                    (memory as ErrorHandler).handle(collector, it)
                }
            // Collects again as long as the retry check allows it
            3 -> {
                var attempt: Long = 0
                var cause: Throwable? = CoroutineUtils.collectCatching(block as Flow<Any?>, collector)

                while (cause != null) {
                    // attempt counts the retries made so far, 0 on the first failure; a refused
                    // retry rethrows the latest cause.
                    if (!shouldRetry(cause, attempt)) throw cause

                    attempt++
                    cause = CoroutineUtils.collectCatching(block as Flow<Any?>, collector)
                }
            }
            4 -> {
                // Each collection gets its own Box.
                val box = Box()
                (block as FlowOperator)
                    .collect(Wrapper(box, collector, memory as Mapper))
            }
            // Stops collecting once this collector aborts the upstream
            5 -> {
                val inner = ScopedCollector(0, memory as Handler, collector)
                try {
                    (block as FlowOperator)
                        .collect(inner)
                } catch (abort: AbortException) {
                    // Aborts raised by another collector propagate; this collector's own abort
                    // ends collection normally, but ensureActive still throws if cancelled.
                    if (abort.owner != inner) throw abort
                    coroutineContext.ensureActive()
                }
            }
            // Just run the block with another inner collector
            else -> (block as Flow<Any?>).collect(ScopedCollector(collector, memory as ValueTransform))
        }
    }

    private suspend fun shouldRetry(cause: Throwable, attempt: Long): Boolean =
        (memory as suspend (Throwable, Long) -> Boolean)(cause, attempt)
}
