package unnamed

// Runs the hub call selected by [endpoint] and passes its outcome to [sink].
internal suspend fun StatusUpdateCoroutine(
    endpoint: Int,
    hub: AppServiceHub,
    title: String,
    prompt: String,
    tokens: Long,
    data: Map<String, Any>,
    sink: Sink,
) {
    when (endpoint) {
        0 -> sink.accept(hub.showNotification(title, prompt, tokens, data))
        1 -> sink.accept(hub.upsertLiveActivity(title, prompt, tokens, data))
        else -> {
            // Any endpoint other than 0 or 1 lands here; the update's result is dropped and the
            // sink receives a fixed marker.
            hub.updateActivity(title, prompt, tokens, data)
            sink.accept("activity/updated")
        }
    }
}
