/*
 * Runs the action with the failure and propagates anything the action throws.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

// Runs the completion action with the failure, which a failing action keeps as suppressed.
internal suspend fun StructuredError(collector: FlowCollector<Any?>, action: CompletionAction, cause: Throwable) {
    try {
        action.invoke(collector, cause)
    } catch (error: Throwable) {
        // addSuppressed rejects the throwable itself, so a rethrown cause passes on unchanged.
        if (error !== cause) error.addSuppressed(cause)
        throw error
    }
}
