package unnamed

import kotlin.coroutines.CoroutineContext

/** Keys of this package's context elements. */
internal object CoroutineKeys {
    val FRAME_CLOCK = object : CoroutineContext.Key<FrameClock> {}
}
