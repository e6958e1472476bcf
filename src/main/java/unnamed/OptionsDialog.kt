package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.RadioButton
import androidx.databinding.DataBindingUtil
import com.seltelix.EarthquakeApp
import com.seltelix.earthquake.R

/**
 * The magnitude filter: one choice per MagnitudeFilter, the saved one checked. OK saves the choice
 * and asks the main screen to fetch again so the tabs follow it.
 */
class OptionsDialog(ctx: Context, private val app: EarthquakeApp) : BaseDialog(ctx) {
    private val binding = DataBindingUtil.inflate<DialogMagnitudeBinding>(
        LayoutInflater.from(context), R.layout.dialog_magnitude, null, false
    )

    init {
        setContentView(binding.root)
        val saved = prefUtil().getFloat(PreferenceKey.PREF_MAG_FILTER.key, 0.0f)
        MagnitudeFilter.entries.forEach { filter ->
            val button = RadioButton(context)
            // The id tells the entry back in onSave.
            button.id = filter.ordinal + 1
            button.text = filter.value.toString()
            binding.radioGroup.addView(button)
            if (filter.value == saved) binding.radioGroup.check(button.id)
        }
        binding.btnOk.setOnClickListener { onSave() }
        binding.btnCancel.setOnClickListener { dismiss() }
    }

    private fun onSave() {
        MagnitudeFilter.entries.getOrNull(binding.radioGroup.checkedRadioButtonId - 1)?.let {
            prefUtil().putFloat(PreferenceKey.PREF_MAG_FILTER.key, it.value)
            app.mainListener?.sendEmptyMessage(HandlerCode.HANDLE_MAIN_MAG_REFRESH.key)
        }
        dismiss()
    }
}
