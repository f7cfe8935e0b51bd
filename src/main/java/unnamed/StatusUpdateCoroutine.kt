package unnamed

// Runs the hub call selected by [endpoint] and passes its outcome to [discriminator].
internal suspend fun StatusUpdateCoroutine(
    endpoint: Int,
    action: AppServiceHub,
    title: String,
    prompt: String,
    tokens: Long,
    pollDelayMs: Map<String, Any>,
    discriminator: Sink,
) {
    when (endpoint) {
        0 -> discriminator.accept(action.showNotification(title, prompt, tokens, pollDelayMs))
        1 -> discriminator.accept(action.upsertLiveActivity(title, prompt, tokens, pollDelayMs))
        else -> {
            // Any endpoint other than 0 or 1 lands here; the update's result is dropped and the
            // sink receives a fixed marker.
            action.updateActivity(title, prompt, tokens, pollDelayMs)
            discriminator.accept("activity/updated")
        }
    }
}
