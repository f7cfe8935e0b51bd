package unnamed

// Loads through the source; a failure is wrapped together with the retry attempt when [isLoading] is set.
internal suspend fun RetryResultCoroutine(
    isLoading: Boolean,
    source: DataStoreSource,
    attempt: Int,
): Wrapped {
    var attempt = attempt
    return Wrapped(
        outcome = try {
            source.tryLoad(isLoading)
        } catch (error: Throwable) {
            if (isLoading) {
                // Only a failed load with isLoading set fetches the next attempt; otherwise the
                // error carries the caller's attempt.
                attempt = source.attemptCounter().nextAttempt()
            }
            DataFetchResult.Error(error, attempt)
        },
        isLoading = isLoading,
    )
}

// Loads the stored value and pairs it with its hash and the retry attempt.
internal suspend fun createDefaultRetryResult(
    isLoading: Boolean,
    storeSource: DataStoreSource,
    attempt: Int,
): DataSnapshot {
    var attempt = attempt
    val storeData = storeSource.loadValue()
    if (isLoading) {
        attempt = storeSource.attemptCounter().nextAttempt()
    }
    // A null value hashes to 0; the attempt is refreshed only while loading.
    return DataSnapshot(storeData?.hashCode() ?: 0, attempt, storeData)
}
