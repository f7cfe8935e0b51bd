/*
 * In the tests, FractionPair takes the first in-range value, else 1.0.
 */
package unnamed

/** A fraction that may be missing or out of range until refreshed. */
interface FractionSupplier {
    fun currentValue(): Number?

    suspend fun refresh()
}
