/*
 * A SAM, so a lambda can collect each yielded child.
 */
package unnamed

/** Receives the children that [PendingNodeDispatcher] yields. */
internal fun interface YieldScope {
    suspend fun yieldItem(item: Any?)
}
