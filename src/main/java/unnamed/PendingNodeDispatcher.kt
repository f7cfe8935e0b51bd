package unnamed

/**
 * Yields the child of every [LinkNode] reachable from the owner's current state:
 * the state itself when it is a single node, otherwise each node of its list.
 */
internal class PendingNodeDispatcher(
    private val owner: NodeOwner,
) {

    internal suspend fun dispatch(scope: YieldScope) {
        val state = NodeOwner.STATE.get(owner)
        if (state is LinkNode) {
            scope.yieldItem(state.child)
            return
        }
        if (state !is ValueHolder) {
            return
        }
        val list = state.nodeList() ?: return
        // The list is circular, and its head works as a sentinel. In an empty list the head points
        // to itself, so the loop never runs. Entries that are not LinkNodes are skipped.
        var current = NodeChain.NEXT.get(list) as NodeChain
        while (current != list) {
            if (current is LinkNode) {
                scope.yieldItem(current.child)
            }
            current = current.nextNode()
        }
    }
}
