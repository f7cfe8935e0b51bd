/*
 * Every emit fails, throwing the same stored error instance each time.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Collector of a failed flow: every emit rethrows the failure. */
internal class PipelineError(private val error: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = throw error
}
