package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler

// Logs a coroutine's uncaught failure with the kind of coroutine.
internal fun ExceptionHandler(kind: Int) = CoroutineExceptionHandler { _, error ->
    Log.e("ExceptionHandler", "Uncaught failure in coroutine of kind $kind", error)
}
