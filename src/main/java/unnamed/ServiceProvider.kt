package unnamed

/** Hands sourceWork its store. */
internal class ServiceProvider(val source: DataStoreSource)
