/*
 * SAM shapes for WorkTaskCoroutine's runners; the tests pass each as a lambda and check that the
 * runner calls it.
 */
package unnamed

/** Receives holderWork's value. */
internal fun interface WorkerHolder {
    suspend fun dispatch(value: Any)
}

/** coroutineWork's task. */
internal fun interface SuspendingTask {
    suspend fun compute(): Any?
}

/** asyncWork's action. */
internal fun interface AsyncAction {
    suspend fun execute()
}

/** progressWork's step. */
internal fun interface ProgressFlow {
    suspend fun update()
}
