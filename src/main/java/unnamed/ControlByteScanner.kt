package unnamed

// Masked value of a group whose slots are all empty or deleted
private const val boundaryCheckWord = -0x7f7f7f7f7f7f7f80L

// Iterates through the table of the wrapped set and yields every stored element
internal suspend fun SequenceScope<Any?>.ControlByteScanner(
    wrapper: SetWrapper,
) {
    val table = wrapper.parent
    val transform = table.elements
    val collector = table.metadata // Control bytes of the table
    // Index of the last chunk to scan
    val terminalIterator = collector.size - 2
    // Fewer than two control words leaves nothing to scan.
    if (terminalIterator < 0) return
    // Iterate through all chunks in the collection (each chunk has 8 bytes -> Long)
    var offset = 0
    while (offset <= terminalIterator) {
        var range = collector[offset]

        // Skip chunks whose slots are all empty or deleted
        if (range.inv() shl 7 and range and boundaryCheckWord != boundaryCheckWord) {
            // The last chunk is scanned for 7 slots, all others for 8
            val nextIterator = offset - terminalIterator
            // Before the last chunk nextIterator is negative and its inverse positive, so ushr 31
            // gives 0 and 8 slots; on the last chunk it is 0, giving 7.
            val iterationBoundary = 8 - (nextIterator.inv() ushr 31)
            for (off in 0..<iterationBoundary) {
                val byte = range and 0xff

                // A control byte below 0x80 marks an occupied slot
                if (byte < 128) {
                    // Chunk 2, byte 3 maps to slot 2 * 8 + 3 = 19.
                    val index = off + (offset shl 3)
                    yield(transform[index])
                }
                // Next byte
                range = range shr 8
            }

            // A partial chunk was the last one, nothing more to scan
            if (iterationBoundary != 8) break
        }
        offset++
    }
}
