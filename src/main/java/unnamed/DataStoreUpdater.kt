/*
 * Suspend helpers around a DataStoreSource, each relying on the fields that one constructor sets.
 * The first constructor feeds update, and the second feeds updateWithTransform. Calling a method
 * on an instance built with the other constructor reads an uninitialized lateinit field and
 * throws.
 */
package unnamed

import androidx.datastore.core.CorruptionException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/** DataStore persistence + transform suspend helpers. */
internal class DataStoreUpdater {

    private lateinit var input: ValueRef
    private lateinit var output: IntRefCell
    private lateinit var dataStore: DataStoreSource
    private lateinit var contextHolder: CoroutineContext
    private lateinit var transform: suspend (Any?) -> Any?

    constructor(
        inputRef: ValueRef,
        dataStore: DataStoreSource,
        outputRef: IntRefCell,
    ) {
        this.input = inputRef
        this.dataStore = dataStore
        this.output = outputRef
    }

    constructor(
        dataStore: DataStoreSource,
        contextHolder: CoroutineContext,
        transform: suspend (Any?) -> Any?,
    ) {
        this.dataStore = dataStore
        this.contextHolder = contextHolder
        this.transform = transform
    }

    internal suspend fun update() {
        try {
            input.value = dataStore.readData()
            // The version is read only after readData succeeds; on corruption the catch fills
            // output from the write instead.
            output.value = dataStore.versionCounter().readVersion()
        } catch (e: CorruptionException) {
            // Unreadable data is replaced by writing the current value back.
            output.value = dataStore.writeData(input.value, true)
        }
    }

    internal suspend fun updateWithTransform(): Any? {
        val startingData = DataStoreSource.readState(dataStore, true)
        // The transform runs in contextHolder, while startingData keeps the value as it was read.
        val transformedData = withContext(contextHolder) { transform(startingData.value) }

        val storedValue = startingData.value
        // This detects in-place mutation: the value's hashCode now (0 for null) must still equal
        // the hash recorded at read time, or the error below is raised and nothing is written.
        if ((storedValue?.hashCode() ?: 0) == startingData.storedHash) {
            // An equal result skips the write but is still returned.
            if (storedValue != transformedData) {
                dataStore.writeData(transformedData, true)
            }
            return transformedData
        }

        error(
            "Data in DataStore was mutated but DataStore is only compatible " +
                "with Immutable types."
        )
    }
}
