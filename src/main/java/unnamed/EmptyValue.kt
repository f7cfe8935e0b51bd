package unnamed

/** A value that carries nothing. */
internal data object EmptyValue
