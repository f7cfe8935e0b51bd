package unnamed

// Loads through the source; a failure is wrapped together with the retry attempt when [didProgress] is set.
internal suspend fun RetryResultCoroutine(
    didProgress: Boolean,
    source: DataStoreSource,
    context: Int,
): Wrapped {
    var context = context
    return Wrapped(
        outcome = try {
            source.tryLoad(didProgress)
        } catch (error: Throwable) {
            if (didProgress) {
                // Only a failed load with didProgress set fetches the next attempt; otherwise the
                // error carries the caller's context.
                context = source.retryFlow().nextAttempt().toInt()
            }
            DataFetchResult.Error(error, context)
        },
        isLoading = didProgress,
    )
}

// Loads the stored value and pairs it with its hash and the retry attempt.
internal suspend fun createDefaultRetryResult(
    isLoading: Boolean,
    storeSource: DataStoreSource,
    errorCounter: Int,
): DataSnapshot {
    var errorCounter = errorCounter
    val storeData = storeSource.loadValue()
    if (isLoading) {
        errorCounter = storeSource.retryFlow().nextAttempt().toInt()
    }
    // A null value hashes to 0; the attempt is refreshed only while loading.
    return DataSnapshot(storeData?.hashCode() ?: 0, errorCounter, storeData)
}
