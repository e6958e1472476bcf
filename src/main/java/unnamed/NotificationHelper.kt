package unnamed

import android.content.Context
import android.os.PowerManager

object NotificationHelper {
    private const val WAKE_MILLIS = 10_000L

    /**
     * Wakes the screen just before the alert is posted; the wake lock lets go by itself after
     * WAKE_MILLIS.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun prepare(ctx: Context) {
        val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        pm.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "earthquake:alert"
        ).acquire(WAKE_MILLIS)
    }
}
