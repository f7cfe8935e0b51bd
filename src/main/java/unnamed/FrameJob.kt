/*
 * Adapts FrameCallback to withContext's block shape: it ignores the scope and runs the callback on
 * the clock it was built with.
 */
package unnamed

import androidx.compose.runtime.MonotonicFrameClock
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The block that withContext runs for a frame loop; callers pass no completion. */
internal class FrameJob(
    holder: ScopeHolder,
    private val callback: FrameCallback,
    private val clock: MonotonicFrameClock,
    completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope) = callback(clock)
}
