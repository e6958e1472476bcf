/*
 * Guide dialog built in init: it inflates its binding, shows a string array as a list and closes
 * on OK.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import com.seltelix.earthquake.R

/**
 * The guide: one row per line of guide_array.
 */
class InfoDialog(ctx: Context) : BaseDialog(ctx) {
    private val binding = DataBindingUtil.inflate<DialogGuideBinding>(
        LayoutInflater.from(context), R.layout.dialog_guide, null, false
    )

    init {
        setContentView(binding.root)
        // For each row, ArrayAdapter inflates guide_item and writes the string into its tv_guide
        // view, one row per array element in array order.
        binding.listView.adapter = ArrayAdapter(
            context, R.layout.guide_item, R.id.tv_guide, context.resources.getStringArray(R.array.guide_array)
        )
        binding.btnOk.setOnClickListener { dismiss() }
    }
}
