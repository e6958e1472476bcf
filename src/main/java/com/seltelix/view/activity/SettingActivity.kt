/*
 * Lets the user choose an alarm volume on a seek bar, stores it in preferences and plays a sample
 * at that level. Each change of the bar sets the ringer to normal and the media stream volume to
 * the bar's value. Before the first change it records the ringer mode and media volume it found.
 * onStop puts those recorded values back and clears the record, so the next change records the
 * device's state again.
 */
package com.seltelix.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import com.seltelix.earthquake.R
import unnamed.ActivitySettingBinding
import unnamed.BaseActivity
import unnamed.PreferenceKey
import unnamed.SoundManager

class SettingActivity : BaseActivity() {

	private lateinit var binding: ActivitySettingBinding
	private lateinit var mSoundManager: SoundManager
	private lateinit var mAudioManager: AudioManager
	/**
	 * Top of the seek bar and the denominator in the volume text, taken from the alarm stream's
	 * maximum.
	 */
	private var maxSize = 0
	/**
	 * The chosen level. It is read from preferences (default app.defaultAlarmVolume) and rewritten
	 * on every bar change.
	 */
	private var size = 0

	/**
	 * Media volume recorded together with savedRingerMode; it means something only while that
	 * field is non-null.
	 */
	private var savedVolume: Int = 0
	// null while nothing is saved: no change since the screen opened or was last restored
	private var savedRingerMode: Int? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.setContentView(
			this,
			R.layout.activity_setting
		)
		initialize()
	}

	override fun onBackPressed() {
		// Releases the sound manager before leaving; onStop still restores the audio state
		// afterwards.
		mSoundManager.release()
		super.onBackPressed()
	}

	override fun onStop() {
		super.onStop()
		restoreAudioState()
	}

	private fun initialize() {
		mSoundManager = SoundManager.getInstance(this)
		mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
		size = prefUtil.getInt(PreferenceKey.PREF_SET_ALARM_VOLUME_SIZE.key, app.defaultAlarmVolume)
		maxSize = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
		binding.volumeSeekBar.max = maxSize
		setupListeners()
		updateVolumeText()
	}

	private fun setupListeners() {
		binding.backButton.setOnClickListener { onBackPressed() }
		binding.volumeSeekBar.setOnSeekBarChangeListener(
			object : SeekBar.OnSeekBarChangeListener {
				override fun onProgressChanged(
					seekBar: SeekBar?, progress: Int, fromUser: Boolean
				) {
					// Must run before the ringer and volume changes below, so the first change
					// records the values the screen found.
					saveRingerState()
					// fromUser is ignored, so a change made in code is stored the same way as a
					// drag.
					size = progress
					prefUtil.putInt(
						PreferenceKey.PREF_SET_ALARM_VOLUME_SIZE.key, size
					)
					updateVolumeText()
					// Forcing the normal ringer mode lets the sample be heard even if the phone
					// was silent or on vibrate.
					mAudioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
					mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						progress,
						AudioManager.FLAG_PLAY_SOUND
					)
					mSoundManager.play()
				}

				override fun onStartTrackingTouch(seekBar: SeekBar?) {
				}

				override fun onStopTrackingTouch(seekBar: SeekBar?) {
				}
			}
		)
		binding.testButton.setOnClickListener { mSoundManager.playTest() }
	}

	@SuppressLint("SetTextI18n")
	private fun updateVolumeText() {
		// Inside onProgressChanged this sets the bar to the value it already has, and SeekBar
		// notifies its listener only on a real change, so the listener is not re-entered.
		binding.volumeSeekBar.progress = size
		// For example, size 5 with an alarm maximum of 7 reads "5 / 7".
		binding.volumeText.text = "$size / $maxSize"
	}

	private fun restoreAudioState() {
		// With nothing recorded, the device's settings are left as they are.
		val ringerMode = savedRingerMode ?: return
		// Cleared first so that the next bar change records the device's state again.
		savedRingerMode = null
		mAudioManager.ringerMode = ringerMode
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND)
	}

	// Remembers the ringer mode and media volume so onStop can put them back
	private fun saveRingerState() {
		// Only the first change after opening or restoring is recorded. Later changes keep the
		// first values, so the restore returns the user's own settings.
		if (savedRingerMode != null) return
		savedRingerMode = mAudioManager.ringerMode
		savedVolume  = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
	}

}
