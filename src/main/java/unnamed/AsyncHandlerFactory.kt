/*
 * Creates Handlers whose messages are asynchronous, which lets them bypass sync barriers in the
 * looper. From Android P it calls createAsync by reflection. Between Jelly Bean and P it uses the
 * hidden three-argument constructor. Otherwise it falls back to a plain Handler. A main-looper
 * dispatcher for coroutines is built from it.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

class AsyncHandlerFactory {

    companion object {

        /**
         * runCatching turns any reflection failure into a null dispatcher instead of an exception
         * during class initialization.
         */
        private val mainDispatcher: HandlerDispatcher? = runCatching {
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        }.getOrNull()

        @Volatile
        private var choreographer: Choreographer? = null

        // Uses the hidden async Handler APIs through reflection where available
        @JvmStatic
        fun createHandler(looper: Looper, async: Boolean): Handler {
            // A synchronous request, or a device older than Jelly Bean, gets a plain Handler.
            return if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Handler(looper)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else try {
                val c = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    kotlin.Boolean::class.javaPrimitiveType!!
                )
                c.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }
}
