/*
 * Shows a dialog that cannot be cancelled, where the user picks a vibration or sound alarm. Each
 * pick is previewed at once, by playing the sound or vibrating. The ringer mode is read when the
 * dialog is built, and the sound preview may force it to normal. Both buttons restore the read
 * value before dismissing, and Save also stores the choice as a preference string.
 */
package unnamed

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.seltelix.earthquake.R

class AlarmDialog(ctx: Context) : BaseDialog(ctx) {
    private val binding by lazy {
        DataBindingUtil.inflate<DialogAlarmBinding>(
            LayoutInflater.from(context), R.layout.dialog_alarm, null, false
        )
    }
    private lateinit var audioManager: AudioManager
    private lateinit var vibeManager: VibrationHelper
    private lateinit var soundManager: SoundManager
    /**
     * The ringer mode read in initManagers before any preview changes it. restoreRingerMode writes
     * it back.
     */
    private var ringerMode = 0
    private val vibrationOption = context.getString(R.string.dialog_alarm_vibration)
    private val soundOption = context.getString(R.string.dialog_alarm_sound)
    /**
     * Holds one of the two option strings once initManagers has run. Until then it is empty.
     */
    private var selectedOption = ""

    init {
        setContentView(binding.root)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // initManagers must run first, because the later calls use the lateinit managers and
        // selectedOption. Listeners are bound before updateRadioSelection, so checking the stored
        // option can fire onOptionChecked and start a preview.
        initManagers()
        bindListeners()
        updateRadioSelection()
    }

    private fun onSaveClicked(v: View) {
        // Any value other than the vibration string saves sound, so the stored preference is
        // always one of the two options.
        if (vibrationOption == selectedOption) {
            prefUtil().putString(PreferenceKey.PREF_ALARM_OPTION.getKey(), vibrationOption)
        } else {
            prefUtil().putString(PreferenceKey.PREF_ALARM_OPTION.getKey(), soundOption)
        }
        // This runs on Save as well as Cancel, so a playing preview stops and the ringer mode is
        // reset before the dialog closes.
        restoreRingerMode()
        dismiss()
    }

    private fun onCancelClicked(v: View) {
        restoreRingerMode()
        dismiss()
    }

    private fun onOptionChecked(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_dialog_alarm_sound -> {
                selectedOption = soundOption
                try {
                    // Sets normal mode so the preview can be heard. For example, if vibrate was
                    // read at creation, the mode becomes normal here and goes back to vibrate in
                    // restoreRingerMode.
                    if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                        audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
                    }
                    soundManager.play()
                } catch (e: Exception) {
                    Logger.error(e)
                    promptNotificationPolicy()
                }
            }
            R.id.rb_dialog_alarm_viberation -> {
                selectedOption = vibrationOption
                // The sound player is stopped and released before a 1000 ms vibration, so the two
                // previews never overlap.
                soundManager.stop()
                soundManager.release()
                vibeManager.vibrate(1000)
            }
        }
    }

    fun promptNotificationPolicy() {
        val noti = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        // Notification policy access exists only from Android N. Before that, this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !noti.isNotificationPolicyAccessGranted) {
            val text = context.getString(R.string.ts_noti_permission_not_granted)
            SafeToast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show()
            context.startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
        }
    }

    fun initManagers() {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        vibeManager = VibrationHelper.getInstance(context)
        soundManager = SoundManager.getInstance(context)
        ringerMode = audioManager.ringerMode
        // An empty stored value, as on first use, falls back to sound.
        selectedOption = prefUtil().getString(PreferenceKey.PREF_ALARM_OPTION.getKey(), "")
        if (TextUtils.isEmpty(selectedOption)) {
            selectedOption = soundOption
        }
    }

    fun updateRadioSelection() {
        if (vibrationOption == selectedOption) {
            binding.radioVibration.isChecked = true
        } else {
            binding.radioSound.isChecked = true
        }
    }

    fun bindListeners() {
        binding.btnOk.setOnClickListener(this::onSaveClicked)
        binding.btnCancel.setOnClickListener(this::onCancelClicked)
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onOptionChecked(group, checkedId)
        }
    }

    /**
     * Stops playback first, then writes back the ringer mode read at creation. A failure is logged
     * and leads to the policy prompt.
     */
    fun restoreRingerMode() {
        soundManager.stop()
        try {
            audioManager.ringerMode = ringerMode
        } catch (e: Exception) {
            Logger.error(e)
            promptNotificationPolicy()
        }
    }
}
