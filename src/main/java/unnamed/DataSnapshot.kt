/*
 * A data class, so equality compares all three fields; unwrap returns value.
 */
package unnamed

/** One read of a store: the value, the hash it had then, and the version. */
internal data class DataSnapshot(val storedHash: Int, val version: Int, val value: Any?) : DataFetchResult {
    fun unwrap() = value
}
