package unnamed

import kotlin.coroutines.CoroutineContext

/** A source of frames, put in the coroutine context by the caller. */
internal interface FrameClock : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> get() = CoroutineKeys.FRAME_CLOCK

    // Waits for the next frame and calls onFrame with its time.
    suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R
}
