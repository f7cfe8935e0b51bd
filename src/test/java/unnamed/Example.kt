/*
 * Runs three jobs and prints their results: a distinct-by-lowercase filter over a flow, a scan of
 * a hand-built set table, and a transform that appends to a stored list.
 */
package unnamed

import java.io.File
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

// Calls a few jobs on made-up input and prints what they return.
fun main() = runBlocking {
    val words = FlowOperator(9, flowOf("one", "One", "two"), ValueTransform { c, v -> c.emit(v) })
    // Prints [one, two]: One lowercases to the same key as the value before it, so it is dropped.
    println("distinct: " + FlowOperator(4, words, Mapper { (it as String).lowercase() }).toList())
    // Slots 0 and 2 full, the rest empty.
    val table = SetTable(arrayOf("x", "y", "z", 0, 0, 0, 0, 0), longArrayOf(0x80808080_80208010uL.toLong(), -1))
    println("set: " + sequence { ControlByteScanner(SetWrapper(table)) }.toList())
    val store = DataStoreSource(File.createTempFile("example", ""))
    store.writeData(listOf(1, 2), true)
    // Prints [1, 2, 3], since the transform's result is returned.
    println("transformed: " + DataStoreUpdater(store, coroutineContext) { (it as List<*>) + 3 }.updateWithTransform())
}
