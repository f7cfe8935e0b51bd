/*
 * Tests the file-backed store: DataStoreUpdater's plain and transform updates,
 * RetryResultCoroutine and createDefaultRetryResult, and ValueUpdateCoroutine's version and cache
 * handling. JUnit builds a new instance per test, so each test gets its own temp path, deleted up
 * front so the store starts with no file.
 */
package unnamed

import java.io.File
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class DataStoreTest {

    private val file = File.createTempFile("store", "").apply { delete() }
    private val store = DataStoreSource(file)

    /**
     * Builds an updater over the store with the given transform and returns what
     * updateWithTransform gives.
     */
    private fun transformed(transform: suspend (Any?) -> Any?) =
        runBlocking { DataStoreUpdater(store, EmptyCoroutineContext, transform).updateWithTransform() }

    @Test
    fun updateReadsOrRewritesTheValue() = runBlocking {
        store.writeData("a", false)
        val value = ValueRef(null)
        val version = IntRefCell()
        DataStoreUpdater(value, store, version).update()
        // After one write, update loads the stored value into the cell and the version into the
        // counter: a and 1.
        assertEquals("a" to 1, value.value to version.value)
        file.writeText("corrupt")
        value.value = "current"
        // The file no longer deserializes, so update writes the cell's value back and the version
        // moves to 2.
        DataStoreUpdater(value, store, version).update()
        assertEquals("current" to 2, store.readData() to version.value)
    }

    @Test
    fun updateWithTransformWritesOnlyChanges() {
        assertEquals("b", transformed { "b" })
        // A transform that returns the same value gives it back without writing, so the version
        // stays 1.
        assertEquals("b", transformed { it })
        assertEquals("b" to 1, store.readData() to store.readVersion())
        val list = mutableListOf(1)
        runBlocking { store.writeData(list, true) }
        list += 2
        // The cached list was changed in place after writing, and the next transform throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { transformed { it } }
    }

    @Test
    fun retryResultWrapsLoadsAndFailures() = runBlocking {
        store.writeData("v", false)
        val snapshot = DataSnapshot("v".hashCode(), 1, "v")
        // Without progress, the outcome is wrapped with isLoading false; with progress, the
        // snapshot comes back bare.
        assertEquals(Wrapped(snapshot, false), RetryResultCoroutine(false, store, 7))
        assertEquals(snapshot, createDefaultRetryResult(true, store, 7))
        // A folder can be neither read nor written back.
        val unwritable = DataStoreSource(file.parentFile)
        val versions = listOf(false, true).map { (RetryResultCoroutine(it, unwritable, 7).outcome as DataFetchResult.Error).version }
        // The Error carries the passed 7 when the flag is false and 1 when it is true.
        assertEquals(listOf(7, 1), versions)
    }

    @Test
    fun valueUpdateBumpsVersionFirstAndCachesWhenAsked() = runBlocking {
        val target = IntRefCell()
        // The version is bumped before the write block runs, so it is already 1 inside it.
        ValueUpdateCoroutine(target, store, "x", false).run { assertEquals(1, target.value) }
        ValueUpdateCoroutine(target, store, "y", true).run { }
        ValueUpdateCoroutine(target, store, "z", false).run { }
        // Only the write with updateCache true replaces the snapshot, so y at version 2 stays
        // cached after z.
        assertEquals(DataSnapshot("y".hashCode(), 2, "y"), store.snapshot)
    }
}
