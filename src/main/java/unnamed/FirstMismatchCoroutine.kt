package unnamed

import kotlinx.coroutines.flow.FlowCollector

// Emits the first value that differs from the default one, or the default if none does.
internal suspend fun FirstMismatchCoroutine(
    collector: FlowCollector<Any?>,
    values: Array<Any?>,
) {
    // Exactly one value is emitted; an empty array emits the default.
    collector.emit(values.firstOrNull { it != SentinelValues.DEFAULT } ?: SentinelValues.DEFAULT)
}
