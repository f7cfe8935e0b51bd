package unnamed

/** Markers that stand for a value. */
internal enum class SentinelValues { DEFAULT }
