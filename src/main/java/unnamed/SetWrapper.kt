package unnamed

/** Wraps a set's table for [ControlByteScanner]. */
internal class SetWrapper(val parent: SetTable)
