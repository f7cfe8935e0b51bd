/*
 * Links nodes into a ring through next, accessed with volatile semantics via NEXT; nextNode casts
 * next, so it throws if next holds a non-node.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** A node of a circular list; a lone head points to itself. */
internal open class NodeChain {
    @Volatile
    @JvmField
    var next: Any = this

    fun nextNode() = NEXT.get(this) as NodeChain

    companion object {
        val NEXT = AtomicReferenceFieldUpdater.newUpdater(NodeChain::class.java, Any::class.java, "next")
    }
}
