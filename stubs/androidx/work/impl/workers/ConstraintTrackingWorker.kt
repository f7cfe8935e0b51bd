// Stand-in for WorkManager's ConstraintTrackingWorker: a constraints check and the delegate work.
package androidx.work.impl.workers

class ConstraintTrackingWorker(private val constraintsMet: () -> Boolean, private val delegate: suspend () -> Any?) {

    /** The result when the constraints don't hold: try again later. */
    data object Retry

    suspend fun doWork() = if (constraintsMet()) delegate() else Retry
}
