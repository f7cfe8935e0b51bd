/*
 * Robolectric tests for the Android-facing runners: BufferDrainCoroutine over a ChannelBuffer, and
 * WorkTaskCoroutine's runners for workers, sessions, stores, services and frame loops. Each test
 * drives a runner with small hand-built inputs, then checks the returned values, recorded calls,
 * started intents or logs.
 */
package unnamed

import androidx.compose.runtime.MonotonicFrameClock
import androidx.work.impl.workers.ConstraintTrackingWorker
import java.io.File
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AndroidPartsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val drainer = BufferDrainCoroutine(app, 1)
    private val work = WorkTaskCoroutine()

    @Test
    fun drainKeepsOrderWhileSendWaitsAndStartFails() = runBlocking {
        val buffer = CoroutineUtils.createBuffer(2, BufferOverflow.SUSPEND)
        // An empty buffer drains to an empty list without waiting.
        assertEquals(emptyList<Any?>(), drainer.drain(buffer))
        buffer.send(1)
        buffer.send(2)
        // Both slots are full, so this send waits; yield lets it run as far as that wait.
        val sender = launch { buffer.send(3) }
        yield()
        // Drain lists the held values in order without taking them: the next receive still returns
        // 1.
        assertEquals(listOf(1, 2), drainer.drain(buffer))
        assertEquals(1, CoroutineUtils.awaitFirst(buffer))
        // Taking 1 freed a slot, so the waiting send of 3 completes.
        sender.join()
        // Takes 2; sending 4 then fills both slots again.
        CoroutineUtils.awaitFirst(buffer)
        buffer.send(4)
        // Here start throws NullPointerException and leaves the buffer's contents in place, as the
        // next drain shows.
        assertThrows(NullPointerException::class.java) { runBlocking { coroutineScope { drainer.start(this) } } }
        assertEquals(listOf(3, 4), drainer.drain(buffer))
    }

    @Test
    fun eachRunnerRuns() = runBlocking {
        val calls = mutableListOf<Any?>()
        // With its constraints met, constraintWork returns the delegate's result.
        assertEquals("done", work.constraintWork(ConstraintTrackingWorker({ true }) { "done" }))
        // holderWork hands the holder EmptyValue, the first entry of the final list.
        work.holderWork { calls += it }
        assertEquals(3, work.coroutineWork { 3 })
        work.asyncWork { calls += "async" }
        // listenableWork awaits the holder's Deferred and returns its value.
        assertEquals("r", work.listenableWork(ResultHolder(CompletableDeferred("r"))))
        work.progressWork { calls += "progress" }
        // A session that succeeds gives Unit.
        assertEquals(Unit, work.sessionWork(SessionStarter { calls += "session" }))
        assertEquals(listOf(EmptyValue, "async", "progress", "session"), calls)
        val store = DataStoreSource(File.createTempFile("work", ""))
        store.writeData("stored", false)
        // sourceWork reads the provider's store and returns the value written above.
        assertEquals("stored", work.sourceWork(ServiceProvider(store)))
        work.serviceWork(app)
        // The started service matches ServiceGate's: its action and package are both the app's
        // package name.
        val intent = shadowOf(app).nextStartedService
        assertEquals(app.packageName to app.packageName, intent.action to intent.`package`)
    }

    @Test
    fun unmetConstraintsAndFailedSession() = runBlocking {
        var ran = false
        // Unmet constraints skip the delegate entirely and return Retry.
        assertEquals(ConstraintTrackingWorker.Retry, work.constraintWork(ConstraintTrackingWorker({ false }) { ran = true }))
        // A failing session is not rethrown: sessionWork returns an Int and logs the failure once
        // under this tag.
        val logged = work.sessionWork(SessionStarter { error("no session") })
        val log = ShadowLog.getLogsForTag("GlanceRemoteViewService").single()
        assertEquals(listOf(false, true, "no session"), listOf(ran, logged is Int, log.throwable.message))
    }

    @Test
    fun frameLoopRunsOnTheContextsClock() = runBlocking {
        val frames = mutableListOf<Long>()
        val holder = object : ScopeHolder {
            override val context = EmptyCoroutineContext
            // add returns true, so the loop ends when size reaches 3, after three frames.
            override fun onFrame(frameTimeNanos: Long) = frames.add(frameTimeNanos) && frames.size < 3
        }
        // Without a MonotonicFrameClock in the context, frameLoop throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { runBlocking { work.frameLoop(holder) } }
        val clock = object : MonotonicFrameClock {
            // Frame times step by 16: with n frames recorded, the next one gets 16 * (n + 1).
            override suspend fun <R> withFrameNanos(onFrame: (Long) -> R) = onFrame(16L * (frames.size + 1))
        }
        withContext(clock) { work.frameLoop(holder) }
        assertEquals(listOf(16L, 32L, 48L), frames)
    }
}
