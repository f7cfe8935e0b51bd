package unnamed

import java.io.IOException

/** A store's file holds content that can't be read. */
internal class CorruptDataException(cause: Throwable) : IOException("Unable to read stored data", cause)
