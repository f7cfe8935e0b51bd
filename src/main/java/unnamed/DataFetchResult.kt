/*
 * Sealed, so every implementation lives in this module and package; Error keeps a version.
 */
package unnamed

/** What a load gave: a [DataSnapshot] or an [Error]. */
internal sealed interface DataFetchResult {
    data class Error(val error: Throwable, val version: Int) : DataFetchResult
}
