/*
 * The started Intent's action and package are both the package name, as the test checks.
 */
package unnamed

import android.content.Context
import android.content.Intent

/** Starts the app's own service. */
internal class ServiceGate(private val context: Context) {
    fun execute() {
        val app = context.packageName
        context.startService(Intent(app).setPackage(app))
    }
}
