/*
 * Drives SettingActivity's alarm volume seek bar and AlarmDialog through Robolectric, checking
 * saved prefs, the ringer mode and the music volume. Each test seeds prefs through the activity
 * before setup and sets the ringer and volume with audio(); the checks show the screen and dialog
 * change the ringer while in use and put it back on stop or cancel.
 */
package com.seltelix

import android.media.AudioManager
import android.media.AudioManager.RINGER_MODE_NORMAL
import android.media.AudioManager.RINGER_MODE_VIBRATE
import android.media.AudioManager.STREAM_MUSIC
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import com.seltelix.earthquake.R
import com.seltelix.view.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AlarmDialog
import unnamed.PreferenceKey
import unnamed.SoundManager
import unnamed.VibrationHelper

/** Settings screen (alarm volume) and the alarm type dialog. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Built per test instance; the activity exists before setup, so prefUtil can be seeded first.
     */
    private val c = Robolectric.buildActivity(SettingActivity::class.java)
    private val a get() = c.get()
    private val am get() = a.getSystemService(AudioManager::class.java)!!
    private val key = PreferenceKey.PREF_SET_ALARM_VOLUME_SIZE.key

    @Before
    fun reset() {
        // Static singleton instances outlive a test, so they are cleared to start each test fresh.
        listOf(SoundManager::class.java, VibrationHelper::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private fun <T : View> v(id: Int) = a.findViewById<T>(id)!!

    private fun audio(mode: Int, vol: Int) {
        am.ringerMode = mode
        am.setStreamVolume(STREAM_MUSIC, vol, 0)
    }

    @Test
    fun seekSavesAndStopRestores() {
        a.prefUtil.putInt(key, 0)
        audio(RINGER_MODE_VIBRATE, 2)
        c.setup()
        // Moving the bar saves the value at once and applies it: ringer normal and music volume 5,
        // with the label showing it over the alarm stream's maximum.
        v<SeekBar>(R.id.volume_seek_bar).progress = 5
        assertEquals(5, a.prefUtil.getInt(key, -1))
        val max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
        assertEquals("5 / $max", v<TextView>(R.id.volume_text).text.toString())
        assertEquals(RINGER_MODE_NORMAL, am.ringerMode)
        assertEquals(5, am.getStreamVolume(STREAM_MUSIC))
        v<SeekBar>(R.id.volume_seek_bar).progress = 6
        // Stopping after a change puts back the vibrate mode and volume 2 that were in place
        // before setup.
        c.pause().stop()
        assertEquals(RINGER_MODE_VIBRATE, am.ringerMode)
        assertEquals(2, am.getStreamVolume(STREAM_MUSIC))
    }

    @Test
    fun stopWithoutChangeKeepsAudio() {
        a.prefUtil.putInt(key, 0)
        audio(RINGER_MODE_VIBRATE, 2)
        // With no seek change, stop leaves the audio as it was.
        c.setup().pause().stop()
        assertEquals(RINGER_MODE_VIBRATE, am.ringerMode)
        assertEquals(2, am.getStreamVolume(STREAM_MUSIC))
    }

    private fun dialog(): AlarmDialog {
        // Audio is set after setup so that the dialog, not the activity's start, is what changes
        // it.
        c.setup()
        audio(RINGER_MODE_VIBRATE, 2)
        return AlarmDialog(a).apply { show() }
    }

    private fun AlarmDialog.click(id: Int) = findViewById<Button>(id)!!.performClick()

    @Test
    fun alarmDialogSavesVibration() {
        val d = dialog()
        // With no saved option, showing the dialog moves the ringer to normal; in the next test a
        // saved vibration option keeps it in vibrate.
        assertEquals(RINGER_MODE_NORMAL, am.ringerMode)
        d.click(R.id.rb_dialog_alarm_viberation)
        assertTrue(shadowOf(a.getSystemService(Vibrator::class.java)).isVibrating)
        d.click(R.id.btn_ok)
        assertEquals(a.getString(R.string.dialog_alarm_vibration),
            a.prefUtil.getString(PreferenceKey.PREF_ALARM_OPTION.key, ""))
        assertEquals(RINGER_MODE_VIBRATE, am.ringerMode)
        assertFalse(d.isShowing)
    }

    @Test
    fun alarmDialogCancelRestoresRinger() {
        val opt = PreferenceKey.PREF_ALARM_OPTION.key
        val vib = a.getString(R.string.dialog_alarm_vibration)
        a.prefUtil.putString(opt, vib)
        val d = dialog()
        assertEquals(RINGER_MODE_VIBRATE, am.ringerMode)
        d.click(R.id.rb_dialog_alarm_sound)
        assertEquals(RINGER_MODE_NORMAL, am.ringerMode)
        // Cancel returns the ringer to vibrate and leaves the saved option as it was.
        d.click(R.id.btn_cancel)
        assertEquals(RINGER_MODE_VIBRATE, am.ringerMode)
        assertEquals(vib, a.prefUtil.getString(opt, ""))
        assertFalse(d.isShowing)
    }
}
