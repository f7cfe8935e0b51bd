/*
 * Holds one suspend body for each kind of work, each delegating to the object it is given and
 * returning its result where there is one. Most forward a single call. sessionWork turns a failure
 * into a log entry, frameLoop requires a MonotonicFrameClock in the calling context, and
 * sourceWork maps an absent first value to NullValue.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MonotonicFrameClock
import androidx.work.impl.workers.ConstraintTrackingWorker
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

/**
 * Per-mode runner bodies.
 */
internal class WorkTaskCoroutine {

    internal suspend fun constraintWork(worker: ConstraintTrackingWorker): Any? {
        return worker.doWork()
    }

    internal suspend fun holderWork(holder: WorkerHolder) {
        holder.dispatch(EmptyValue)
    }

    internal suspend fun coroutineWork(task: SuspendingTask): Any? {
        return task.compute()
    }

    internal suspend fun asyncWork(action: AsyncAction) {
        action.execute()
    }

    internal suspend fun listenableWork(resultHolder: ResultHolder): Any? {
        return resultHolder.delegate.await()
    }

    internal suspend fun progressWork(progress: ProgressFlow) {
        progress.update()
    }

    internal suspend fun sessionWork(starter: SessionStarter): Any {
        // Success yields Unit; on any Throwable the result is the Int returned by Log.e, hence the
        // Any return type.
        return try {
            SessionStarter.startSession(starter)
            Unit
        } catch (e: Throwable) {
            Log.e(
                "GlanceRemoteViewService",
                "Error when trying to start session for list items",
                e
            )
        }
    }

    internal suspend fun frameLoop(holder: ScopeHolder) {
        val callback = FrameCallback(holder, null)
        // The clock comes from the caller's context, not holder.context, and a missing clock fails
        // with the message below.
        val targetFrameClock = coroutineContext[MonotonicFrameClock]
            ?: error("A MonotonicFrameClock is not available in this CoroutineContext. " +
                "Callers should supply an appropriate MonotonicFrameClock using withContext.")

        // FrameJob is the block run inside holder.context, carrying the holder, the callback and
        // the clock found above.
        withContext(holder.context, FrameJob(holder, callback, targetFrameClock, null))
    }

    internal suspend fun serviceWork(context: Context) {
        ServiceGate(context).execute()
    }

    internal suspend fun sourceWork(provider: ServiceProvider): Any? {
        // firstOrNull stops after the first emission and gives null if the flow completes empty or
        // emits null first; both cases become NullValue.
        val result = provider.source.dataFlow().firstOrNull()
        return if (result != null) result.unwrap() else NullValue
    }
}
