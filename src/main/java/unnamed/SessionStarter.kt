/*
 * startSession runs the stored suspend block once per call.
 */
package unnamed

/** Holds how a session starts. */
internal class SessionStarter(private val start: suspend () -> Unit) {
    companion object {
        suspend fun startSession(starter: SessionStarter) = starter.start()
    }
}
