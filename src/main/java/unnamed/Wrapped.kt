package unnamed

/** A load's outcome and whether it was made while loading. */
internal data class Wrapped(val outcome: DataFetchResult, val isLoading: Boolean)
