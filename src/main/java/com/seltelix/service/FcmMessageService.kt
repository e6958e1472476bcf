/*
 * Turns incoming Firebase data messages into earthquake alerts for the user's saved area.
 * onMessageReceived loads the preference store and application object into the two fields, then
 * hands the data map to sendNotification. sendNotification parses the payload and filters it by
 * magnitude and by distance from the saved location. A message that passes both checks posts a
 * heads-up notification and then opens DummyActivity with a dialog bundle. For type code "00" it
 * also vibrates or plays sound, depending on the saved alarm option.
 */
package com.seltelix.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.seltelix.EarthquakeApp
import com.seltelix.earthquake.R
import com.seltelix.view.activity.DummyActivity
import com.seltelix.view.activity.MainActivity
import unnamed.DistanceUtil
import unnamed.Logger
import unnamed.NotificationHelper
import unnamed.NotificationKey
import unnamed.PrefUtil
import unnamed.PreferenceKey
import unnamed.SoundManager
import unnamed.VibrationHelper
import unnamed.VolumeReceiver

class FcmMessageService : FirebaseMessagingService() {
    private lateinit var prefUtil: PrefUtil
    private lateinit var app: EarthquakeApp

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.debug("From: ${remoteMessage.from!!}")

        // Both fields must be set before sendNotification runs, because it and doDialogProcess
        // read them; they are reassigned on every message.
        prefUtil = PrefUtil.getInstance(applicationContext, PreferenceKey.PREF_NAME.key)
        app = application as EarthquakeApp

        // Only data-payload messages raise alerts; a notification-only payload is just logged
        // below.
        if (remoteMessage.data.isNotEmpty()) {
            Logger.debug("Message data payload: " + remoteMessage.data)
            sendNotification(remoteMessage.data)
        }

        remoteMessage.notification?.let {
            Logger.debug("Message Notification Body: ${it.body}")
        }

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    /**
     * Example: a filter of 3.0, a payload magnitude of 4.5, a distance of 80 and a radius of 100
     * pass both checks, so the alert fires; a magnitude of 2.9 stops it at the first check.
     */
    private fun sendNotification(map: Map<String, String>) {
        val title = map[NotificationKey.NOTI_TITLE.value]				// 제목
        val msg = map[NotificationKey.NOTI_MSG.value]						// 내용
        val typeCode = map[NotificationKey.NOTI_TYPE_CODE.value]	// 유형 코드
        val place = map[NotificationKey.NOTI_PLACE.value]					// 진원지
        // A missing or empty value falls back to 0.0, while non-numeric text throws
        // NumberFormatException, which this method does not catch.
        val latitude = if(!TextUtils.isEmpty(map[NotificationKey.NOTI_LAT.value])){
            checkNotNull(map[NotificationKey.NOTI_LAT.value]) { "" }.toDouble()			// 위도
        }else {
            0.0
        }
        val longitude = if(!TextUtils.isEmpty(map[NotificationKey.NOTI_LNG.value])){
            checkNotNull(map[NotificationKey.NOTI_LNG.value]) { "" }.toDouble()			// 경도
        }else {
            0.0
        }
        // Magnitude defaults to 0.0f, so a payload without it passes only when the saved filter is
        // 0.0f or below.
        val magnitude = if(!TextUtils.isEmpty(map[NotificationKey.NOTI_MAG.value])){
            checkNotNull(map[NotificationKey.NOTI_MAG.value]) { "" }.toFloat()			// 지진 규모
        }else {
            0.0f
        }

        // 사용자 위치 설정했을 경우만 알림 허용
        if ( !TextUtils.isEmpty(prefUtil.getString(PreferenceKey.PREF_MY_LOC_LATITUDE.key, ""))) {
            val filterMag = prefUtil.getFloat(PreferenceKey.PREF_MAG_FILTER.key, 0.0f)

            // The emptiness check above ensures a stored latitude; longitude gets no such check
            // and falls back to "0.0".
            val myLat = prefUtil.getString(PreferenceKey.PREF_MY_LOC_LATITUDE.key, "0.0").toDouble()
            val myLng = prefUtil.getString(PreferenceKey.PREF_MY_LOC_LONGITUDE.key, "0.0").toDouble()
            val radius = prefUtil.getInt(PreferenceKey.PREF_MY_LOC_RADIUS.key, 0)
            if(filterMag <= magnitude){
                if (DistanceUtil.distance(myLat, myLng, latitude, longitude) <= radius) {
                    // Title and type code must be in the payload, or the non-null assertions throw
                    // before any alert. Message and place join with no separator, and a null one
                    // becomes the text "null".
                    doNotificationProcess(title!!, "$msg$place")
                    doDialogProcess(title, "$msg$place", typeCode!!)
                }
            }
        }
    }

    /**
     * Opens the dialog screen first; only type code "00" then adds vibration or sound, and other
     * codes get the dialog alone.
     */
    private fun doDialogProcess(title: String, msg: String, typeCode: String) {
        val bundle = Bundle()
        bundle.putString(NotificationKey.NOTI_TITLE.value, title)
        bundle.putString(NotificationKey.NOTI_MSG.value, msg)
        bundle.putString(NotificationKey.NOTI_TYPE_CODE.value, typeCode)

        val intent = Intent(this, DummyActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(NotificationKey.NOTI_DIALOG.value, bundle)

        startActivity(intent)

        // Any exception from the audio or vibration setup is logged, and the dialog that was
        // already started stays open.
        try {
            val setAlarmVolume = prefUtil.getInt(PreferenceKey.PREF_SET_ALARM_VOLUME_SIZE.key, app.defaultAlarmVolume)
            val am = getSystemService(AUDIO_SERVICE) as AudioManager
            val vibrationHelper: VibrationHelper = VibrationHelper.getInstance(applicationContext)
            val soundManager: SoundManager = SoundManager.getInstance(applicationContext)
            
            if ("00" == typeCode) {
                val alarmOption = prefUtil.getString(PreferenceKey.PREF_ALARM_OPTION.key, "")
                // The ringer mode is captured before either branch changes it, so both branches
                // can restore it later.
                val ringerMode = am.ringerMode
                Logger.debug("currentRingerMode=$ringerMode, alarmOption=$alarmOption")

                // Vibration runs only when the saved option equals the vibration string resource;
                // any other value, including empty, takes the sound branch.
                if (alarmOption == getString(R.string.dialog_alarm_vibration)) {
                    am.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                    // 60 entries of 500 ms give 30000 ms, the same delay used below to restore the
                    // ringer mode.
                    val repeat = 60

                    val patterns = LongArray(repeat) //패턴의 반복 회수 만큼 패턴 배열 초기화 - 아래 구문은 0.5초 간격으로 진동하도록 초기화
                    for (i in 0 until repeat) {
                        // 아래 배열 구성은 각 패턴간의 '대기 시간'을 상징- 0.5초 간격으로 반복되도록
                        patterns[i] = 500
                    }
                    vibrationHelper.vibratePattern(patterns, 1)
                    // The ringer mode goes back once the pattern has played through.
                    Handler(Looper.getMainLooper()).postDelayed({ am.ringerMode = ringerMode }, repeat * 500L)
                } else {
                    am.ringerMode = AudioManager.RINGER_MODE_NORMAL

                    // The current music volume is saved to preferences before it is overwritten
                    // with the alarm volume.
                    val previousVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                    prefUtil.putInt(PreferenceKey.PREF_SAVE_VOLUME.key, previousVolume)
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, setAlarmVolume, AudioManager.FLAG_PLAY_SOUND)
                    Logger.debug("currentVolume = $setAlarmVolume")
                    soundManager.play()

                    // Ticks once a second for 10 seconds and only logs; the real work happens in
                    // onFinish.
                    object : CountDownTimer(10000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            Logger.debug("Loading Timer = ${millisUntilFinished / 1000}")
                        }

                        // The ringer mode is restored only if playback is still running at the
                        // ten-second mark.
                        override fun onFinish() {
                            if (soundManager.isPlaying) {
                                soundManager.stop()
                                if (ringerMode != -999) {
                                    am.ringerMode = ringerMode
                                }
                            }
                        }
                    }.start()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Builds a heads-up notification on the "earthquake" channel; tapping it opens MainActivity,
     * and dismissing it broadcasts to VolumeReceiver.
     */
    private fun doNotificationProcess(title: String, msg: String) {
        val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notiIntent = Intent(this, MainActivity::class.java)
        notiIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Request codes 0 and 1 keep the tap and delete PendingIntents distinct; FLAG_ONE_SHOT
        // lets the tap intent fire once.
        val contentIntent = PendingIntent.getActivity(this, 0, notiIntent, PendingIntent.FLAG_ONE_SHOT)

        val dismissPendingIntent: PendingIntent = Intent(this, VolumeReceiver::class.java).let { intent ->
            PendingIntent.getBroadcast(this, 1, intent, 0)
        }
        //set Heads-up notification
        val notificationBuilder = NotificationCompat.Builder(this, "earthquake")
            .setContentTitle(title)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.eq_icon_512)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setDeleteIntent(dismissPendingIntent)
            .setContentIntent(contentIntent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The message is parsed as HTML, so markup in the payload text is rendered rather than
            // shown literally.
            notificationBuilder.setContentText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY))
        } else {
            notificationBuilder.setContentText(Html.fromHtml(msg))
        }

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist from Android O; this ID must match the builder's "earthquake" so the
        // notification uses this high-importance channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                "earthquake",
                "Earthquake_Alarm",
                NotificationManager.IMPORTANCE_HIGH
            )
            mChannel.lightColor = Color.GREEN
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            manager.createNotificationChannel(mChannel)
        }

        NotificationHelper.prepare(this)
        // Posting with an ID that is already showing replaces that notification.
        manager.notify(app.notificationId, notificationBuilder.build())
    }
}
