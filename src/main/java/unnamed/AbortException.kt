package unnamed

import kotlinx.coroutines.CancellationException

/** Ends an upstream early for [owner], the collector that stopped it. */
internal class AbortException(val owner: Any) : CancellationException("Flow was aborted")
