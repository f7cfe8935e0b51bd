package unnamed

/** What a send to a full [ChannelBuffer] does. */
internal enum class BufferPolicy { SUSPEND }
