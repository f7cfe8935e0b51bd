/*
 * Bumps the repository's version and stores it in target, then writes newValue through the writer.
 * When notify is set, it also pushes a snapshot of the value's hash, that version and the value
 * into the cache.
 */
package unnamed

/**
 * Coroutine that updates a value from a flow and optionally saves it.
 */
internal class ValueUpdateCoroutine(
    private val target: IntRefCell,
    private val repository: DataStoreSource,
    private val newValue: Any?,
    private val notify: Boolean,
) {

    internal suspend fun run(writer: WriteTarget) {
        target.value = repository.versionCounter().incrementVersion()
        writer.writeValue(newValue)
        if (notify) {
            repository.cache.update(
                DataSnapshot(
                    newValue?.hashCode() ?: 0,
                    target.value,
                    newValue
                )
            )
        }
    }
}
