/*
 * A SAM, so a suspending lambda can act as the write target.
 */
package unnamed

/** Where [ValueUpdateCoroutine] writes the new value. */
internal fun interface WriteTarget {
    suspend fun writeValue(value: Any?)
}
