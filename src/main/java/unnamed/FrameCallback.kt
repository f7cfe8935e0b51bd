package unnamed

import kotlin.coroutines.Continuation

/** Runs the holder's frames until it wants no more; callers pass no completion. */
internal class FrameCallback(private val holder: ScopeHolder, completion: Continuation<Unit>?) :
    suspend (FrameClock) -> Unit {

    override suspend fun invoke(clock: FrameClock) {
        while (clock.withFrameNanos(holder::onFrame)) continue
    }
}
