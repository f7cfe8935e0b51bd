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

    internal suspend fun run(collector: WriteTarget) {
        val flow = repository.versionCounter()
        // The version is bumped before the value is written, so target holds the new version
        // first.
        val new = flow.incrementVersion()
        target.value = new
        collector.writeValue(newValue)
        if (notify) {
            val cache = repository.cache
            cache.update(
                DataSnapshot(
                    newValue?.hashCode() ?: 0,
                    target.value,
                    newValue
                )
            )
        }
    }
}
