package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * A main-looper Handler that holds its owner weakly, so a queued message does not keep a finished
 * screen alive. The owner is null once it has been collected.
 */
abstract class WeakHandler<T>(owner: T) : Handler(Looper.getMainLooper()) {
    private val ref = WeakReference(owner)

    override fun handleMessage(msg: Message) {
        handleMessage(ref.get(), msg)
    }

    abstract fun handleMessage(owner: T?, msg: Message)
}
