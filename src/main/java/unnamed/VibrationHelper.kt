/*
 * Wraps the system vibrator as a lazily created singleton. On API 26 and above it uses
 * VibrationEffect-based calls, and below that the older duration or pattern calls.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class VibrationHelper(ctx: Context) {
    private val vibrator: Vibrator

    fun vibrate(milliseconds: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /* 26: Oreo */ )
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        else
            vibrator.vibrate(milliseconds)
    }

    fun vibratePattern(pattern: LongArray, repeat: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O /* 26: Oreo */ )
            // In both branches repeat is an index into pattern to loop from, or -1 to play it
            // once.
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat))
        else
            vibrator.vibrate(pattern, repeat)
    }

    fun cancel() {
        vibrator.cancel()
    }

    companion object {
        @Volatile
        private var instance: VibrationHelper? = null
        /**
         * The first context passed fixes the vibrator for the process.
         */
        fun getInstance(ctx: Context): VibrationHelper {
            return instance ?: synchronized(this) {
                instance ?: VibrationHelper(ctx).also { instance = it }
            }
        }
    }

    init {
        vibrator = ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
}
