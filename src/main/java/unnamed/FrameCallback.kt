/*
 * Requests frame after frame from the clock, passing each frame time to the holder's onFrame, and
 * returns once onFrame answers false.
 */
package unnamed

import androidx.compose.runtime.MonotonicFrameClock
import kotlin.coroutines.Continuation

/** Runs the holder's frames until it wants no more; callers pass no completion. */
internal class FrameCallback(private val holder: ScopeHolder, completion: Continuation<Unit>?) :
    suspend (MonotonicFrameClock) -> Unit {

    override suspend fun invoke(clock: MonotonicFrameClock) {
        while (clock.withFrameNanos(holder::onFrame)) continue
    }
}
