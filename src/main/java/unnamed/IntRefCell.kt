package unnamed

/** A cell for an Int that a callee sets. */
internal class IntRefCell(var value: Int = 0)
