/*
 * In the tests, PendingNodeDispatcher walks this list and yields each LinkNode's child.
 */
package unnamed

/** A state that holds a list of nodes, or none. */
internal class ValueHolder(private val list: NodeChain?) {
    fun nodeList() = list
}
