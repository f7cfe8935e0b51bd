/*
 * Declares the three status endpoints a status update can call; each takes a title, prompt, token
 * count and extra data, and returns its result.
 */
package unnamed

/** The app's status services; each returns its outcome. */
internal interface AppServiceHub {
    suspend fun showNotification(title: String, prompt: String, tokens: Long, data: Map<String, Any>): Any?
    suspend fun upsertLiveActivity(title: String, prompt: String, tokens: Long, data: Map<String, Any>): Any?
    suspend fun updateActivity(title: String, prompt: String, tokens: Long, data: Map<String, Any>): Any?
}
