/*
 * Base for the app's activities, giving them the EarthquakeApp, the app's named preferences helper
 * and banner ad views.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import com.seltelix.EarthquakeApp

open class BaseActivity : AppCompatActivity() {
    val app: EarthquakeApp
        get() = application as EarthquakeApp

    /**
     * The helper is looked up on each access rather than stored.
     */
    val prefUtil: PrefUtil
        get() = PrefUtil.getInstance(this, PreferenceKey.PREF_NAME.key)

    /**
     * Makes the banner view that CommonUtils.setupAdView fills and places.
     */
    fun createAdView(): AdView = AdView(this)
}
