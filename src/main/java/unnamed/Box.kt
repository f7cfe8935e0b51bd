/*
 * Wrapper reads and sets this per value; a private marker starts it.
 */
package unnamed

/** One collection's state for mode 4: the last key passed on. */
internal class Box {
    // Empty is a key that no value maps to, so the first value passes.
    var value: Any? = Empty

    private object Empty
}
