/*
 * Writes to logcat under one fixed tag, and error accepts a null throwable.
 */
package unnamed

import android.util.Log

class DebugLogger {
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun error(msg: String, t: Throwable?) {
        Log.e(TAG, msg, t)
    }

    private companion object {
        const val TAG = "Earthquake"
    }
}
