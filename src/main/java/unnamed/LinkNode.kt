package unnamed

/** A list node that carries a [child]. */
internal class LinkNode(val child: Any?) : NodeChain()
