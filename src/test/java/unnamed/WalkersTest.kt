/*
 * Tests the walkers over low-level structures: ControlByteScanner over a set table,
 * PendingNodeDispatcher over node states, StatusUpdateCoroutine's choice of endpoint, and
 * FractionPair's choice between two suppliers.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class WalkersTest {

    @Test
    fun scannerYieldsFullSlotsAndSevenOfTheLastGroup() {
        // Slot 7 down to 0: below 80 is full, 80 empty, FE deleted, FF the sentinel.
        val groups = listOf("0180808080FE0580", "808080808080FE80", "0480808080808002", "80808080808080FF")
        // Parsed through toULong, because a group with the top bit set would overflow a signed
        // parse.
        val table = SetTable(Array(32) { "e$it" }, groups.map { it.toULong(16).toLong() }.toLongArray())
        // The sequence runs the scanner as a generator; the expected elements come in slot order.
        assertEquals(listOf("e1", "e7", "e16"), sequence { ControlByteScanner(SetWrapper(table)) }.toList())
    }

    private fun dispatched(state: Any?) = runBlocking {
        // Collects every child dispatched for one owner state, in order.
        mutableListOf<Any?>().also { out -> PendingNodeDispatcher(NodeOwner(state)).dispatch { out += it } }
    }

    /**
     * Links the head and nodes into a ring, the last pointing back to the head; with no nodes, the
     * head points to itself.
     */
    private fun list(vararg nodes: NodeChain) = NodeChain().also { head ->
        (listOf(head) + nodes).zip(nodes.toList() + head).forEach { (node, next) -> node.next = next }
    }

    @Test
    fun dispatcherYieldsLinkNodeChildren() {
        // A lone LinkNode state yields its own child.
        assertEquals(listOf("a"), dispatched(LinkNode("a")))
        // Plain NodeChain members are skipped; only LinkNode children come out, in ring order.
        assertEquals(listOf("b", "c"), dispatched(ValueHolder(list(LinkNode("b"), NodeChain(), LinkNode("c")))))
        // An empty ring and a state of any other type both yield nothing.
        assertEquals(emptyList<Any?>(), dispatched(ValueHolder(list())) + dispatched("other"))
    }

    @Test
    fun statusUpdateCallsTheChosenEndpoint() = runBlocking {
        val calls = mutableListOf<Any?>()
        val hub = object : AppServiceHub {
            override suspend fun showNotification(title: String, prompt: String, tokens: Long, data: Map<String, Any>) =
                "shown $title"
            override suspend fun upsertLiveActivity(title: String, prompt: String, tokens: Long, data: Map<String, Any>) =
                "upserted $tokens"
            override suspend fun updateActivity(title: String, prompt: String, tokens: Long, data: Map<String, Any>) =
                calls.add("updated $prompt")
        }
        // Endpoints 0, 1 and 2 call showNotification, upsertLiveActivity and updateActivity in
        // turn, each outcome going to the sink.
        for (endpoint in 0..2) StatusUpdateCoroutine(endpoint, hub, "t", "p", 5, emptyMap()) { calls += it }
        // For endpoint 2 the sink gets activity/updated, not the true that updateActivity
        // returned.
        assertEquals(listOf("shown t", "upserted 5", "updated p", "activity/updated"), calls)
    }

    private class Supplier(val value: Number?) : FractionSupplier {
        var refreshes = 0
        override fun currentValue() = value
        override suspend fun refresh() {
            refreshes++
        }
    }

    @Test
    fun fractionTakesTheFirstInRange() {
        assertEquals(0.5, FractionPair(Supplier(0.5), Supplier(0.25)).resolveFraction(), 0.0)
        // 1.5 is out of range, so the fallback's 0.25 is used.
        assertEquals(0.25, FractionPair(Supplier(1.5), Supplier(0.25)).resolveFraction(), 0.0)
        val primary = Supplier(Double.NaN)
        val fallback = Supplier(null)
        val pair = FractionPair(primary, fallback)
        // NaN and null both fail, so the result is 1.0.
        assertEquals(1.0, pair.resolveFraction(), 0.0)
        runBlocking { pair.sampleBoth() }
        // sampleBoth refreshes each supplier exactly once.
        assertEquals(1 to 1, primary.refreshes to fallback.refreshes)
    }
}
