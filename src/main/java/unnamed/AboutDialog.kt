/*
 * Builds the about dialog from its layout binding in init, so the text and both click handlers are
 * in place before the dialog can show.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.seltelix.earthquake.R
import com.seltelix.view.activity.WebViewActivity

/**
 * App name and version, and a link that opens the privacy page in WebViewActivity.
 */
class AboutDialog(ctx: Context) : BaseDialog(ctx) {
    private val binding = DataBindingUtil.inflate<DialogAboutBinding>(
        LayoutInflater.from(context), R.layout.dialog_about, null, false
    )

    init {
        setContentView(binding.root)
        // The text is the app name, a space and versionName; with an empty versionName it ends in
        // that space.
        binding.tvVersion.text = context.getString(R.string.app_name) + " " + AppUtils.getAppVersion(context)
        binding.tvLink.setOnClickListener {
            // Starts WebViewActivity with the privacy title and URL under the IntentKey keys, and
            // the dialog itself stays open.
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra(IntentKey.IN_WEB_TITLE.key, context.getString(R.string.privacy_title))
                    .putExtra(IntentKey.IN_WEB_URL.key, context.getString(R.string.privacy_url))
            )
        }
        binding.btnOk.setOnClickListener { dismiss() }
    }
}
