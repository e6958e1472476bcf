/*
 * Drives FcmMessageService with data-only pushes built by push(), then checks the notification,
 * the alert screen intent, the music volume and the sound and vibration singletons through
 * Robolectric shadows. setUp seeds a saved location, radius, magnitude filter and a music volume
 * of 7, so the default push alerts. DummyActivity is then built from the intent the service
 * started, and the main looper is idled or advanced to run the work the app posts.
 */
package com.seltelix

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.widget.TextView
import java.time.Duration
import com.google.firebase.messaging.RemoteMessage
import com.seltelix.earthquake.R
import com.seltelix.service.FcmMessageService
import com.seltelix.view.activity.DummyActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.NotificationKey as K
import unnamed.PrefUtil
import unnamed.PreferenceKey as P
import unnamed.FullscreenAd
import unnamed.SoundManager
import unnamed.VibrationHelper

/** Push alerts: FcmMessageService, DummyActivity, VolumeReceiver. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication() as EarthquakeApp
    private val pref = PrefUtil.getInstance(app, P.PREF_NAME.key)
    private val am = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val nmr = app.getSystemService(NotificationManager::class.java)!!
    private val nm = shadowOf(nmr)
    private val vib = shadowOf(app.getSystemService(Vibrator::class.java))
    private val sound get() = SoundManager.getInstance(app)
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        // The cached singletons are static and outlive a test, so clearing them keeps one test's
        // playing sound or vibration from showing up in the next.
        for (c in listOf(VibrationHelper::class.java, SoundManager::class.java))
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Robolectric's media player needs info registered for each data source; this gives the
        // default alarm tone a 5000 ms length and no preparation delay so the alert sound can
        // start.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
            ShadowMediaPlayer.MediaInfo(5000, 0))
        pref.putString(P.PREF_MY_LOC_LATITUDE.key, "37.5")
        pref.putString(P.PREF_MY_LOC_LONGITUDE.key, "127.0")
        pref.putInt(P.PREF_MY_LOC_RADIUS.key, 100)
        pref.putFloat(P.PREF_MAG_FILTER.key, 4.0f)
        // Seven is the volume the tests expect to be saved and put back around an alert.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        FullscreenAd.noFill = false
    }

    /**
     * Builds a fresh service and calls onMessageReceived directly with a data map; the defaults
     * pass the filters set above, with magnitude 4.0 against a filter of 4.0 and latitude 37.6
     * beside the saved 37.5.
     */
    private fun push(mag: String = "4.0", lat: String = "37.6", type: String = "00") =
        Robolectric.buildService(FcmMessageService::class.java).create().get().onMessageReceived(RemoteMessage("srv",
            mapOf(K.NOTI_TITLE.value to "Quake", K.NOTI_MSG.value to "M$mag ", K.NOTI_TYPE_CODE.value to type,
                K.NOTI_PLACE.value to "Seoul", K.NOTI_LAT.value to lat, K.NOTI_LNG.value to "127.0", K.NOTI_MAG.value to mag), null))

    /**
     * Pops the next queued start intent, or null when none, so each call consumes one.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun pushInRadiusAlertsWithSound() {
        push()
        assertEquals("Quake", nm.getNotification(app.notificationId).extras.getString("android.title"))
        val b = started().getBundleExtra(K.NOTI_DIALOG.value)!!
        // The message is the pushed text plus the place: "M4.0 " and "Seoul" give "M4.0 Seoul".
        assertEquals(listOf("Quake", "M4.0 Seoul", "00"),
            listOf(K.NOTI_TITLE, K.NOTI_MSG, K.NOTI_TYPE_CODE).map { b.getString(it.value) })
        // The earlier music volume is saved before it is raised to the app's alarm volume.
        assertEquals(7, pref.getInt(P.PREF_SAVE_VOLUME.key, -1))
        assertEquals(app.defaultAlarmVolume, am.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(sound.isPlaying)
    }

    @Test
    fun pushRulesAndErrors() {
        // This type code still opens the alert screen but, as the next two checks show, saves
        // nothing and leaves the music volume alone.
        push(type = "01")
        assertNotNull(started())
        assertEquals(-1, pref.getInt(P.PREF_SAVE_VOLUME.key, -1))
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC))
        // With the vibration option saved, the alert vibrates and puts the ringer in vibrate mode;
        // 30 s of looper time later the ringer is normal again.
        pref.putString(P.PREF_ALARM_OPTION.key, app.getString(R.string.dialog_alarm_vibration))
        push()
        assertTrue(vib.isVibrating)
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.ringerMode)
        looper.idleFor(Duration.ofSeconds(30))
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.ringerMode)
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC))
        // Clears earlier notifications and drains the queued intent so the checks below see only
        // the next three pushes.
        nmr.cancelAll(); started()
        // Magnitude 3.9 is under the 4.0 filter and latitude 40.0 is outside radius 100 of the
        // saved 37.5, so neither alerts.
        push(mag = "3.9"); push(lat = "40.0")
        // A blank saved latitude also suppresses the alert instead of throwing.
        pref.putString(P.PREF_MY_LOC_LATITUDE.key, ""); push()
        assertTrue(nm.allNotifications.isEmpty())
        assertNull(started())
        // A magnitude that is not a number is not caught: the exception escapes onMessageReceived.
        assertThrows(NumberFormatException::class.java) { push(mag = "big") }
    }

    @Test
    fun alertScreenShowsAdThenExits() {
        push()
        val a = Robolectric.buildActivity(DummyActivity::class.java, started()).setup().get()
        looper.idle()
        // Starts a long vibration so the OK click can be seen to cancel it.
        VibrationHelper.getInstance(app).vibrate(60000)
        val d = ShadowDialog.getLatestDialog()
        assertEquals("Quake", d.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        d.findViewById<TextView>(R.id.btn_ok)!!.performClick()
        var early = true
        // This runnable is queued after anything the click posted, so a false reading means the
        // finish comes neither from the click nor from that queued work, only from later looper
        // work.
        Handler(Looper.getMainLooper()).post { early = a.isFinishing }
        looper.idle()
        assertFalse(early)
        assertTrue(a.isFinishing)
        assertFalse(sound.isPlaying)
        assertTrue(vib.isCancelled)
        assertNull(nm.getNotification(app.notificationId))
        // Without the dialog bundle in its intent the screen cannot start.
        assertThrows(NullPointerException::class.java) {
            Robolectric.buildActivity(DummyActivity::class.java, Intent(app, DummyActivity::class.java)).setup()
        }
    }

    @Test
    fun alertStaysWithoutAd() {
        push()
        val i = started()
        // Ads turned off and, separately, an ad that fails to fill both leave the alert screen
        // open with the sound still playing.
        app.adEnabled = false
        val off = Robolectric.buildActivity(DummyActivity::class.java, i).setup().get()
        app.adEnabled = true
        FullscreenAd.noFill = true
        val failed = Robolectric.buildActivity(DummyActivity::class.java, i).setup().get()
        looper.idle()
        assertFalse(off.isFinishing || failed.isFinishing)
        assertTrue(sound.isPlaying)
    }

    @Test
    fun dismissedAlertRestoresVolume() {
        push()
        // Sending the notification's delete intent acts like the user swiping it away; afterwards
        // the volume is back to 7 and the sound has stopped.
        nm.getNotification(app.notificationId).deleteIntent.send()
        looper.idle()
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertFalse(sound.isPlaying)
    }
}
