package unnamed

import kotlinx.coroutines.Deferred

/** Holds a result that is ready later. */
internal class ResultHolder(val delegate: Deferred<Any?>)
