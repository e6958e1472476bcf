package unnamed

import android.content.Context
import android.os.Bundle
import androidx.core.text.HtmlCompat
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.seltelix.earthquake.R

/**
 * The alert of a push: its title and its message, which may carry HTML as the notification does.
 */
class NotificationDialog(ctx: Context, bundle: Bundle) : BaseDialog(ctx) {
    private val binding = DataBindingUtil.inflate<DialogNotificationBinding>(
        LayoutInflater.from(context), R.layout.dialog_notification, null, false
    )

    init {
        setContentView(binding.root)
        binding.tvTitle.text = bundle.getString(NotificationKey.NOTI_TITLE.value)
        binding.tvMessage.text = HtmlCompat.fromHtml(bundle.getString(NotificationKey.NOTI_MSG.value, ""), HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.btnOk.setOnClickListener { dismiss() }
    }
}
