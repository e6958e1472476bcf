/*
 * Small context helpers: a connectivity check, the installed version name, and progress bar
 * toggles that can be called from any thread.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ProgressBar

object AppUtils {
    fun isNetworkAvailable(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns false when there is no active network at all, as well as when the active one is
        // not connected.
        return cm.activeNetworkInfo?.isConnected == true
    }

    /**
     * A null versionName becomes an empty string.
     */
    fun getAppVersion(ctx: Context): String =
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""

    fun showProgress(pb: ProgressBar, activity: Activity) {
        activity.runOnUiThread { pb.visibility = View.VISIBLE }
    }

    fun hideProgress(pb: ProgressBar, activity: Activity) {
        activity.runOnUiThread { pb.visibility = View.GONE }
    }
}
