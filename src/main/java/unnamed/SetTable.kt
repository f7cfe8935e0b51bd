package unnamed

/** A hash set's table: elements by slot, and their control bytes, eight to a Long. */
internal class SetTable(val elements: Array<Any?>, val metadata: LongArray)
