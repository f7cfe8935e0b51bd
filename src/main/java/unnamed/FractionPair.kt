package unnamed

/** Samples a pair of fraction suppliers until one produces a value in `[0,1]`. */
class FractionPair(
    private val primary: FractionSupplier,
    private val fallback: FractionSupplier,
) {
    fun resolveFraction(): Double {
        val first = primary.currentValue()?.toDouble()
        if (first != null && first in 0.0..1.0) return first
        val second = fallback.currentValue()?.toDouble()
        if (second != null && second in 0.0..1.0) return second
        // Null, NaN and out-of-range values are all rejected. For example, a primary of 1.5 and a
        // null fallback give 1.0.
        return 1.0
    }

    suspend fun sampleBoth() {
        primary.refresh()
        fallback.refresh()
    }
}
