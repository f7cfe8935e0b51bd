package unnamed

// Masked value of a group whose slots are all empty or deleted
private const val EMPTY_OR_DELETED_CHUNK = -0x7f7f7f7f7f7f7f80L

// Iterates through the table of the wrapped set and yields every stored element
internal suspend fun SequenceScope<Any?>.ControlByteScanner(
    wrapper: SetWrapper,
) {
    val table = wrapper.parent
    val elements = table.elements
    val metadata = table.metadata // Control bytes of the table
    // Index of the last chunk to scan
    val lastChunk = metadata.size - 2
    // Fewer than two control words leaves nothing to scan.
    if (lastChunk < 0) return
    // Iterate through all chunks in the collection (each chunk has 8 bytes -> Long)
    var chunk = 0
    while (chunk <= lastChunk) {
        var word = metadata[chunk]

        // Skip chunks whose slots are all empty or deleted
        if (word.inv() shl 7 and word and EMPTY_OR_DELETED_CHUNK != EMPTY_OR_DELETED_CHUNK) {
            // The last chunk is scanned for 7 slots, all others for 8
            val fromLast = chunk - lastChunk
            // Before the last chunk fromLast is negative and its inverse positive, so ushr 31
            // gives 0 and 8 slots; on the last chunk it is 0, giving 7.
            val slots = 8 - (fromLast.inv() ushr 31)
            for (slot in 0..<slots) {
                val byte = word and 0xff

                // A control byte below 0x80 marks an occupied slot
                if (byte < 128) {
                    // Chunk 2, byte 3 maps to slot 2 * 8 + 3 = 19.
                    val index = slot + (chunk shl 3)
                    yield(elements[index])
                }
                // Next byte
                word = word shr 8
            }

            // A partial chunk was the last one, nothing more to scan
            if (slots != 8) break
        }
        chunk++
    }
}
