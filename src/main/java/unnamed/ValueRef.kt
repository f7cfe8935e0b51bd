package unnamed

/** A cell for a value that a callee sets. */
internal class ValueRef(var value: Any?)
