/*
 * Supplies the per-frame work that FrameCallback calls on each clock frame.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/** Owner of a frame loop, whose frames run in [context]. */
internal interface ScopeHolder {
    val context: CoroutineContext

    // One frame's work; true when another frame is wanted.
    fun onFrame(frameTimeNanos: Long): Boolean
}
