/*
 * Holds one volatile state; STATE reads or swaps it atomically, and the tests hand
 * PendingNodeDispatcher its state this way.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** Owner of a state that is read atomically through [STATE]. */
internal class NodeOwner(@Volatile @JvmField var state: Any?) {
    companion object {
        val STATE = AtomicReferenceFieldUpdater.newUpdater(NodeOwner::class.java, Any::class.java, "state")
    }
}
