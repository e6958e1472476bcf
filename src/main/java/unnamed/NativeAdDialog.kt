package unnamed

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.seltelix.earthquake.R

/**
 * Asks whether to leave the app; exit tells the handler set by setExitHandler to end the app.
 */
class NativeAdDialog(ctx: Context) : BaseDialog(ctx) {
    private val binding = DataBindingUtil.inflate<DialogAdsBinding>(
        LayoutInflater.from(context), R.layout.dialog_ads, null, false
    )
    private var exitTarget: Handler? = null

    init {
        setContentView(binding.root)
        binding.btnExit.setOnClickListener {
            exitTarget?.sendEmptyMessage(HandlerCode.HANDLE_EXIT_APPLICATION.key)
            dismiss()
        }
        binding.btnCancel.setOnClickListener { dismiss() }
    }

    fun setExitHandler(handler: Handler) {
        exitTarget = handler
    }
}
