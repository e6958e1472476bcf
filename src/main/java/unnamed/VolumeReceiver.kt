package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * Runs when the alert notification is dismissed: stops the alarm sound and puts back the media
 * volume saved before the alert raised it.
 */
class VolumeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        SoundManager.getInstance(context).stop()
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val prefUtil = PrefUtil.getInstance(context, PreferenceKey.PREF_NAME.key)
        val volume = prefUtil.getInt(PreferenceKey.PREF_SAVE_VOLUME.key, am.getStreamVolume(AudioManager.STREAM_MUSIC))
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
    }
}
