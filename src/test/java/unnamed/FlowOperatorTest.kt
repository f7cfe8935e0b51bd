/*
 * Tests FlowOperator mode by mode, each time collecting a small flow or lambda into a list. Also
 * covers FirstMismatchCoroutine, how failures reach the caller, and one take-while nested in
 * another.
 */
package unnamed

import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class FlowOperatorTest {

    /**
     * Mode 9 with a transform that re-emits passes each value through unchanged, making a plain
     * source.
     */
    private fun source(vararg values: Any?) = FlowOperator(9, flowOf(*values), ValueTransform { c, v -> c.emit(v) })

    private fun run(flow: Flow<Any?>) = runBlocking { runCatching { flow.toList() } }

    private fun values(flow: Flow<Any?>) = run(flow).getOrThrow()

    @Test
    fun eachModeAndFirstMismatch() {
        // Mode 0 runs the upstream, then the completion action, which can still emit.
        assertEquals(listOf(1, "done"), values(FlowOperator(0, Transformer { it.emit(1) }, CompletionAction { c, _ -> c.emit("done") })))
        // Mode 1 emits the producer's values before the flow's.
        assertEquals(listOf(0, 1), values(FlowOperator(1, Producer { it.emit(0) }, flowOf(1))))
        val failing = flow { emit(1); throw IOException("up") }
        // Mode 2 keeps the values emitted before the failure, then lets the handler emit.
        assertEquals(listOf(1, "up"), values(FlowOperator(2, failing, ErrorHandler { c, e -> c.emit(e.message) })))
        var runs = 0
        // Retries only while attempt is below 1, so one failure is retried and a second is not.
        val retry: suspend (Throwable, Long) -> Boolean = { _, attempt -> attempt < 1 }
        // The first run emits 1 then fails; the retry emits 2 and finishes.
        assertEquals(listOf(1, 2), values(FlowOperator(3, flow { emit(++runs); if (runs < 2) throw IOException() }, retry)))
        // runs is already 2, so the two tries throw 3 and 4, and the caller sees the last failure.
        assertEquals("4", run(FlowOperator(3, flow<Any?> { throw IOException("${++runs}") }, retry)).exceptionOrNull()?.message)
        assertEquals(listOf("a", "b", "a"), values(FlowOperator(4, source("a", "A", "b", "a"), Mapper { "$it".lowercase() })))
        // Mode 5 stops at the first failing value, so the later 1 never arrives.
        assertEquals(listOf(1, 2), values(FlowOperator(5, source(1, 2, 3, 1), Handler { (it as Int) < 3 })))
        // Given DEFAULT and 5, it emits only 5.
        assertEquals(listOf(5), values(flow { FirstMismatchCoroutine(this, arrayOf(SentinelValues.DEFAULT, 5)) }))
    }

    @Test
    fun failuresReachTheCaller() = runBlocking {
        val up = IOException("up")
        var seen: Throwable? = null
        // An upstream failure reaches both the completion action and the caller.
        assertEquals(up, run(FlowOperator(0, Transformer { throw up }, CompletionAction { _, e -> seen = e })).exceptionOrNull())
        var handled = false
        // A failure thrown by the downstream collector skips mode 2's handler and propagates
        // unchanged.
        val caught = runCatching { FlowOperator(2, flowOf(1), ErrorHandler { _, _ -> handled = true }).collect { throw up } }
        assertEquals(listOf(up, up, false), listOf(seen, caught.exceptionOrNull(), handled))
    }

    @Test
    fun outerTakeWhileStopsBeforeInner() {
        val inner = FlowOperator(5, source(1, 2, 3), Handler { (it as Int) < 3 })
        // The outer stop at 2 passes through the inner operator, which does not own it, and the
        // flow ends normally with only 1.
        assertEquals(listOf(1), values(FlowOperator(5, inner, Handler { (it as Int) < 2 })))
    }
}
