package unnamed

import com.seltelix.util.CommonUtils

object AdPolicy {
    /**
     * The exit dialog shows while ads are on, allowed today and the network is up.
     */
    fun shouldShowExitAd(activity: BaseActivity): Boolean =
        activity.app.isAdEnabled() && CommonUtils.INSTANCE.isAdsAllowed() && AppUtils.isNetworkAvailable(activity)
}
