/*
 * In the tests, StatusUpdateCoroutine hands each endpoint's outcome to it.
 */
package unnamed

/** Receives a status update's outcome. */
internal fun interface Sink {
    suspend fun accept(outcome: Any?)
}
