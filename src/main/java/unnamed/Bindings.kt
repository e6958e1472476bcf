/*
 * Hand-written ViewDataBinding subclasses, one per layout, that the dialogs and fragments get back
 * from DataBindingUtil.inflate. Each subclass looks up its views in property initialisers while
 * the constructor runs, so a layout that lacks an id fails at construction rather than at first
 * use. Layouts that include the shared header wrap it in a nested LayoutHeaderBinding instead of
 * holding its views directly.
 */
package unnamed

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.MapView
import com.google.android.material.tabs.TabLayout
import com.seltelix.earthquake.R

/**
 * The bindings of the app's plain layouts: each finds its views by id once; none has variables or
 * expressions, so the binding steps ViewDataBinding asks for do nothing.
 */
abstract class BaseBinding(c: DataBindingComponent?, root: View) : ViewDataBinding(c, root, 0) {
    /**
     * Returning false tells ViewDataBinding that no observed field changed, so no rebind is ever
     * scheduled.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    /**
     * False means the binding has no variable with that id, so the call has no effect.
     */
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    /**
     * With nothing pending, executePendingBindings has no work to do.
     */
    override fun hasPendingBindings() = false

    /**
     * Searches under the binding root, and the !! turns a missing id into a NullPointerException.
     * For example, an id renamed in the layout XML but not here fails as soon as the binding is
     * built.
     */
    protected fun <T : View> find(id: Int): T = root.findViewById<T>(id)!!
}

class ActivityMainBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val drawerLayout: DrawerLayout = find(R.id.drawer_layout)
    @JvmField val drawerList: ListView = find(R.id.drawer_list)
    @JvmField val toolbar: Toolbar = find(R.id.toolbar)
    @JvmField val viewPager: ViewPager = find(R.id.view_pager)
    @JvmField val tabLayout: TabLayout = find(R.id.tab_layout)
    @JvmField val adViewContainer: FrameLayout = find(R.id.ad_view_container)
}

class ActivitySetLocationBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val btnCancel: Button = find(R.id.btn_cancel)
    @JvmField val btnOk: Button = find(R.id.btn_ok)
    @JvmField val mapView: MapView = find(R.id.map_view)
    @JvmField val pbLoading: ProgressBar = find(R.id.pb_loading)
    @JvmField val btnCurrentLocation: Button = find(R.id.btn_current_location)
    @JvmField val sbRadius: SeekBar = find(R.id.sb_radius)
    @JvmField val toolbar: Toolbar = find(R.id.toolbar)
    @JvmField val tvLat: TextView = find(R.id.tv_lat)
    @JvmField val tvLng: TextView = find(R.id.tv_lng)
    @JvmField val tvRadius: TextView = find(R.id.tv_radius)
}

class ActivityWebviewBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val pbLoading: ProgressBar = find(R.id.pb_loading)
    @JvmField val toolbar: Toolbar = find(R.id.toolbar)
    @JvmField val webView: WebView = find(R.id.web_view)
}

/**
 * Built by ActivityAdsBinding and ActivityLicenseBinding around their included header view, so its
 * ids are looked up under that header only.
 */
class LayoutHeaderBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val tvTitle: TextView = find(R.id.tv_title)
    @JvmField val btnBack: ImageButton = find(R.id.btn_back)
}

class ActivityAdsBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    /**
     * This field is a LayoutHeaderBinding and not a Toolbar, so callers reach the header views as
     * toolbar.tvTitle and toolbar.btnBack. It shares this binding's component.
     */
    @JvmField val toolbar = LayoutHeaderBinding(c, find<View>(R.id.header))
    @JvmField val wvAds: WebView = find(R.id.wv_ads)
    @JvmField val pbLoading: ProgressBar = find(R.id.pb_loading)
    @JvmField val adViewContainer: FrameLayout = find(R.id.ad_view_container)
}

class ActivityLicenseBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    /**
     * The same nested header as in ActivityAdsBinding, found under this layout's header id.
     */
    @JvmField val toolbar = LayoutHeaderBinding(c, find<View>(R.id.header))
    @JvmField val wvLicense: WebView = find(R.id.wv_license)
    @JvmField val pbLoading: ProgressBar = find(R.id.pb_loading)
}

class ActivitySettingBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val volumeSeekBar: SeekBar = find(R.id.volume_seek_bar)
    @JvmField val volumeText: TextView = find(R.id.volume_text)
    @JvmField val backButton: Button = find(R.id.back_button)
    @JvmField val testButton: Button = find(R.id.test_button)
}

class ActivitySplashBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val versionText: TextView = find(R.id.version_text)
}

class DialogAlarmBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val radioGroup: RadioGroup = find(R.id.radio_group)
    @JvmField val radioSound: RadioButton = find(R.id.rb_dialog_alarm_sound)
    @JvmField val radioVibration: RadioButton = find(R.id.rb_dialog_alarm_viberation)
    @JvmField val btnOk: Button = find(R.id.btn_ok)
    @JvmField val btnCancel: Button = find(R.id.btn_cancel)
}

/**
 * MapFragment passes onCreate and onResume to mapView itself, then waits for the map through
 * getMapAsync.
 */
class FragmentMapBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val mapView: MapView = find(R.id.map_view)
}

/**
 * LatestFragment sets a new QuakeAdapter on listView in each onCreateView.
 */
class FragmentLatestBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val listView: ListView = find(R.id.list_view)
}

/**
 * LatestFragment caches one of these in each row view's tag, so a recycled row reuses the views
 * found here instead of searching again.
 */
class LatestListItemBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val tvPlace: TextView = find(R.id.tv_place)
    @JvmField val tvTime: TextView = find(R.id.tv_time)
    @JvmField val tvMag: TextView = find(R.id.tv_mag)
}

class DialogMagnitudeBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val radioGroup: RadioGroup = find(R.id.radio_group)
    @JvmField val btnOk: Button = find(R.id.btn_ok)
    @JvmField val btnCancel: Button = find(R.id.btn_cancel)
}

/**
 * AboutDialog fills tvVersion and sets the click handlers on tvLink and btnOk.
 */
class DialogAboutBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val tvVersion: TextView = find(R.id.tv_version)
    @JvmField val tvLink: TextView = find(R.id.tv_link)
    @JvmField val btnOk: Button = find(R.id.btn_ok)
}

/**
 * InfoDialog puts an ArrayAdapter of guide strings on listView and closes the dialog on btnOk.
 */
class DialogGuideBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val listView: ListView = find(R.id.list_view)
    @JvmField val btnOk: Button = find(R.id.btn_ok)
}

/**
 * InfoDialog's ArrayAdapter fills tv_guide by id itself and does not create this binding.
 */
class GuideItemBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val tvGuide: TextView = find(R.id.tv_guide)
}

class DialogAdsBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val btnExit: Button = find(R.id.btn_exit)
    @JvmField val btnCancel: Button = find(R.id.btn_cancel)
}

class DialogNotificationBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root) {
    @JvmField val tvTitle: TextView = find(R.id.tv_title)
    @JvmField val tvMessage: TextView = find(R.id.tv_message)
    @JvmField val btnOk: Button = find(R.id.btn_ok)
}

/**
 * This binding and the four below expose no views; their layouts can be reached only through root.
 */
class ActivityDummyBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root)

class AdUnifiedBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root)

class DrawerListItemBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root)

class ItemAdsRowBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root)

class ItemAdsTitleBinding(c: DataBindingComponent?, root: View) : BaseBinding(c, root)
