/*
 * Functional shapes for FlowOperator's modes, so plain lambdas convert by SAM; most receive the
 * collector they should emit into.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Mode 0's upstream. */
internal fun interface Transformer {
    suspend fun transform(collector: FlowCollector<Any?>)
}

/** Mode 0's completion action; [cause] is null after a normal finish. */
internal fun interface CompletionAction {
    /**
     * The tests show it also runs when the upstream throws, and that failure still reaches the
     * caller.
     */
    suspend fun invoke(collector: FlowCollector<Any?>, cause: Throwable?)
}

/** Mode 1's start action. */
internal fun interface Producer {
    suspend fun produce(collector: FlowCollector<Any?>)
}

/** Mode 2's handler of an upstream failure. */
internal fun interface ErrorHandler {
    suspend fun handle(collector: FlowCollector<Any?>, cause: Throwable)
}

/** Mode 4's key of a value. */
internal fun interface Mapper {
    /**
     * Wrapper compares keys with !=, so equals decides which values count as repeats.
     */
    fun map(value: Any?): Any?
}

/** Mode 5's check: values pass while it says yes. */
internal fun interface Handler {
    suspend fun test(value: Any?): Boolean
}

/** The transform of any other mode. */
internal fun interface ValueTransform {
    suspend fun invoke(collector: FlowCollector<Any?>, value: Any?)
}
