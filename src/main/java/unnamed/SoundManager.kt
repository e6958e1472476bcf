package unnamed

import android.content.Context
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build

/**
 * Plays the device's default alarm sound on the media stream, whose volume the callers set.
 */
class SoundManager private constructor(private val ctx: Context) {
    private var ringtone: Ringtone? = null

    val isPlaying: Boolean
        get() = ringtone?.isPlaying == true

    fun play() {
        val r = ringtone ?: RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
            ?.also {
                it.audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build()
                // Looping exists from API 28; older releases play the sound once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.isLooping = true
                ringtone = it
            }
        if (r != null && !r.isPlaying) r.play()
    }

    /**
     * Starts the sound again from the beginning, so each test press is heard.
     */
    fun playTest() {
        stop()
        play()
    }

    /**
     * A stopped Ringtone lets go of its player, so the next play makes a new one.
     */
    fun stop() {
        ringtone?.stop()
        ringtone = null
    }

    fun release() = stop()

    companion object {
        @Volatile
        private var instance: SoundManager? = null

        @JvmStatic
        fun getInstance(ctx: Context): SoundManager {
            return instance ?: synchronized(this) {
                instance ?: SoundManager(ctx.applicationContext).also { instance = it }
            }
        }
    }
}
