package unnamed

/** Stands for a missing result. */
internal data object NullValue
