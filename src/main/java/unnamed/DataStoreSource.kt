/*
 * Keeps one value in a file with Java serialization, plus a write version, a load attempt count
 * and the last snapshot passed to update. Writes go through ValueUpdateCoroutine and reloads
 * through DataStoreUpdater, both handed this store; dataFlow emits once: the cached snapshot if
 * any, else tryLoad(false)'s result.
 */
package unnamed

import androidx.datastore.core.CorruptionException
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.flow.flow

/** A value kept in [file] with Java serialization; it counts its writes and load attempts. */
internal class DataStoreSource(private val file: File) {

    private var version = 0
    private var attempts = 0

    // The last snapshot handed to update(); the store is its own cache and counters.
    var snapshot: DataSnapshot? = null
        private set
    val cache get() = this

    fun readData(): Any? {
        // A missing file reads as null, so an empty store and a stored null look the same.
        if (!file.exists()) return null
        return try {
            ObjectInputStream(file.inputStream()).use { it.readObject() }
        } catch (e: Exception) {
            throw CorruptionException("Unable to read stored data", e)
        }
    }

    suspend fun writeData(value: Any?, updateCache: Boolean): Int {
        // The update sets this cell; on a fresh store it already holds 1 when the write block
        // runs.
        val written = IntRefCell()
        ValueUpdateCoroutine(written, this, value, updateCache).run { newValue ->
            ObjectOutputStream(file.outputStream()).use { it.writeObject(newValue) }
        }
        return written.value
    }

    fun versionCounter() = this

    fun readVersion() = version

    /**
     * Both counters pre-increment, so the first call returns 1.
     */
    fun incrementVersion() = ++version

    fun attemptCounter() = this

    fun nextAttempt() = ++attempts

    fun update(snapshot: DataSnapshot) {
        this.snapshot = snapshot
    }

    // A file that can't be read gets the cached value back.
    suspend fun loadValue(): Any? {
        val value = ValueRef(snapshot?.value)
        DataStoreUpdater(value, this, IntRefCell()).update()
        return value.value
    }

    suspend fun tryLoad(didProgress: Boolean) = createDefaultRetryResult(didProgress, this, version)

    fun dataFlow() = flow { emit(readState(this@DataStoreSource, false)) }

    companion object {
        suspend fun readState(store: DataStoreSource, requireLock: Boolean) =
            store.snapshot ?: store.tryLoad(false)
    }
}
