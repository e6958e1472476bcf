package unnamed

import android.content.Context
import android.widget.Toast

object SafeToast {
    /**
     * The toast is made on a SafeToastContext, so a stale window token is logged instead of
     * crashing the app.
     */
    @JvmStatic
    fun makeText(ctx: Context, text: CharSequence, duration: Int): Toast =
        Toast.makeText(SafeToastContext(ctx), text, duration)
}
