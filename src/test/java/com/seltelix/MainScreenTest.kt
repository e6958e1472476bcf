/*
 * Tests MainActivity against the stub server. setUp starts StubServer with quakes of magnitude
 * 3.9, 4.0 and 5.1, grants location and notification policy access, and marks the app as already
 * run so the first-run guide stays closed. The helpers read list rows as magnitudes and map
 * markers as titles, click drawer rows and dialog views, and read the saved push token. settle
 * lets results from background threads be posted to the main looper and run before the test checks
 * them.
 */
package com.seltelix

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.seltelix.earthquake.R
import com.seltelix.retrofit.data.ResponseBodyData
import com.seltelix.view.activity.MainActivity
import com.seltelix.view.activity.WebViewActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.InfoDialog
import unnamed.IntentKey
import unnamed.MagnitudeFilter
import unnamed.NativeAdDialog
import unnamed.PrefUtil
import unnamed.PreferenceKey

/** Main screen: start, tabs, refresh, push token, drawer rows and back. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication() as EarthquakeApp
    private val pref = PrefUtil.getInstance(app, PreferenceKey.PREF_NAME.key)
    /**
     * Reads and replaces MainActivity's private rewardAd by reflection, both to wait for the ad to
     * load and to model a missing ad.
     */
    private val rewardAd = MainActivity::class.java.getDeclaredField("rewardAd").apply { isAccessible = true }
    private lateinit var a: MainActivity

    @Before
    fun setUp() {
        StubServer.start(q(3.9f, 4.0f, 5.1f))
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        pref.putBoolean(PreferenceKey.PREF_IS_NOT_FIRST_EXEC.key, true)
    }

    @After
    fun reset() {
        // removeAds changes the reward amount, so it is reset to 1 for the other tests.
        RewardedAd.rewardAmount = 1
    }

    /**
     * Builds the JSON array the server returns, one object per magnitude. For example, q(4.0f)
     * gives [{"place":"P4.0","time":"t","mag":4.0,"latitude":4.0,"longitude":2.0}], and q() gives
     * [].
     */
    private fun q(vararg m: Float) =
        m.joinToString(",", "[", "]") { """{"place":"P$it","time":"t","mag":$it,"latitude":$it,"longitude":2.0}""" }

    private fun start() {
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun started() {
        start()
        waitFor { rows().isNotEmpty() }
    }

    /**
     * Each adapter item is a ResponseBodyData, so a row is identified by its magnitude.
     */
    private fun rows() = a.requireViewById<ListView>(R.id.list_view).adapter.run { (0 until count).map { (getItem(it) as ResponseBodyData).mag } }
    private fun map() = a.requireViewById<MapView>(R.id.map_view).map
    private fun marks() = map().drawn.map { (it as MarkerOptions).title }
    private fun row(pos: Int) = a.binding.drawerList.performItemClick(null, pos, pos.toLong())
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun click(id: Int) = dialog().requireViewById<View>(id).performClick()
    private fun fcm() = pref.getString(PreferenceKey.PREF_FCM.key, "")
    private fun refresh() = shadowOf(a).clickMenuItem(R.id.refresh)
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Twenty rounds of idling with 25 ms sleeps, about half a second, so work finished on other
     * threads can post to the main looper and run.
     */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(25)
    }

    @Test
    fun startFillsTabsAtOrAboveFilter() {
        started()
        assertEquals(app.getString(R.string.app_name), a.binding.toolbar.title)
        // The drawer has nine rows. The tests below use row 1 for the filter, row 6 to remove ads,
        // row 7 for about and row 8 for the guide.
        assertEquals(9, a.binding.drawerList.adapter.count)
        val tabs = a.binding.tabLayout
        assertEquals(listOf("Map", "Latest"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(MagnitudeFilter.MAG_40.value, pref.getFloat(PreferenceKey.PREF_MAG_FILTER.key, 0f))
        // The filter saved on first start is MAG_40, 4.0, so 3.9 is dropped and the list and
        // markers keep 4.0 and 5.1 in server order.
        assertEquals(listOf(4.0f, 5.1f), rows())
        assertEquals(listOf("P4.0", "P5.1"), marks())
    }

    @Test
    fun locationPermissionResult() {
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        started()
        val req = shadowOf(a).lastRequestedPermission
        // With both permissions denied the screen shows the toast. Once coarse location, the
        // second entry, is granted, the camera ends at 4.0, 2.0, the coordinates of the 4.0 quake.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals("Change location permissions to On", toast())
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        settle()
        map().camera.target.run { assertEquals(listOf(4.0, 2.0), listOf(latitude, longitude)) }
    }

    @Test
    fun tokenSavedOnlyWhenAccepted() {
        val token = FirebaseMessaging.getInstance().token.result
        // While the server is down the start cannot deliver the token, so nothing is saved. Once
        // it is up, the token is saved after it has been sent, and a later start with the token
        // already saved does not send it again.
        StubServer.stop()
        start()
        settle()
        assertEquals("", fcm())
        StubServer.start(q())
        start()
        waitFor { fcm() == token }
        assertEquals(1, StubServer.tokens().count { it == token })
        start()
        settle()
        assertEquals(1, StubServer.tokens().count { it == token })
    }

    @Test
    fun refreshFetchesOrSaysLoading() {
        started()
        StubServer.quakes.writeText(q(6.2f))
        refresh()
        // The second refresh arrives while the first is still loading, so it only shows the
        // loading toast and no second fetch starts. Later, the unreadable body "x" leads to the
        // error toast, and a refresh after that still loads normally.
        refresh()
        assertTrue(toast().startsWith("earthquake data is loading"))
        assertEquals(1, ShadowToast.shownToastCount())
        waitFor { rows() == listOf(6.2f) }
        StubServer.quakes.writeText("x")
        refresh()
        waitFor { toast().startsWith("An error occurred") }
        StubServer.quakes.writeText(q(7.0f))
        refresh()
        waitFor { rows() == listOf(7.0f) }
    }

    @Test
    fun filterDialogSavesAndRefreshes() {
        started()
        row(1)
        val group = dialog().requireViewById<RadioGroup>(R.id.radio_group)
        // Radio ids are ordinal + 1, so the saved MAG_40 comes up checked. Choosing MAG_50 saves
        // 5.0, and the refresh message reloads the tabs with only 5.1 left.
        assertEquals(MagnitudeFilter.MAG_40.ordinal + 1, group.checkedRadioButtonId)
        group.check(MagnitudeFilter.MAG_50.ordinal + 1)
        click(R.id.btn_ok)
        assertEquals(5.0f, pref.getFloat(PreferenceKey.PREF_MAG_FILTER.key, 0f))
        waitFor { rows() == listOf(5.1f) }
        assertEquals(listOf("P5.1"), marks())
    }

    @Test
    fun removeAds() {
        val box = { a.binding.adViewContainer.visibility }
        started()
        waitFor { box() == View.VISIBLE && rewardAd.get(a) != null }
        val ok = {
            (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // With an amount of 2 the ads stay on. With 1 they are turned off and the banner is hidden
        // without a toast. With no loaded ad, confirming shows the load-failure toast and a new ad
        // is requested.
        RewardedAd.rewardAmount = 2
        row(6)
        ok()
        settle()
        assertTrue(app.adEnabled)
        assertEquals(View.VISIBLE, box())
        RewardedAd.rewardAmount = 1
        row(6)
        ok()
        waitFor { !app.adEnabled }
        assertEquals(View.GONE, box())
        assertEquals(0, ShadowToast.shownToastCount())

        rewardAd.set(a, null)
        row(6)
        ok()
        assertEquals(app.getString(R.string.err_fail_load_ads), toast())
        waitFor { rewardAd.get(a) != null }
    }

    @Test
    fun aboutLinkOpensWebView() {
        start()
        // The about dialog's link opens WebViewActivity with the privacy title and URL as extras.
        row(7)
        click(R.id.tv_link)
        val i = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, i.component!!.className)
        assertEquals(app.getString(R.string.privacy_title), i.getStringExtra(IntentKey.IN_WEB_TITLE.key))
        assertEquals(app.getString(R.string.privacy_url), i.getStringExtra(IntentKey.IN_WEB_URL.key))
    }

    @Test
    fun guideOnFirstRunAndFromDrawer() {
        // The first run shows the guide, and a second start shows nothing new, so the first run
        // must have saved the flag. Row 8 opens the guide with one line per guide_array entry.
        pref.putBoolean(PreferenceKey.PREF_IS_NOT_FIRST_EXEC.key, false)
        start()
        assertTrue(dialog() is InfoDialog)
        val shown = ShadowDialog.getShownDialogs().size
        start()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        row(8)
        val list = dialog().requireViewById<ListView>(R.id.list_view)
        val lines = (0 until list.adapter.count).map {
            list.adapter.getView(it, null, list).requireViewById<TextView>(R.id.tv_guide).text.toString()
        }
        assertEquals(app.resources.getStringArray(R.array.guide_array).toList(), lines)
    }

    @Test
    fun backClosesDrawerThenExits() {
        start()
        val drawer = a.binding.drawerLayout
        drawer.openDrawer(GravityCompat.START, false)
        // The first back press closes the open drawer and opens no dialog. The loop advances the
        // looper by 40 × 20 ms = 800 ms and moves the drawer's scroller so the closing animation
        // finishes.
        a.onBackPressed()
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        // The second back press opens the exit dialog, and its exit button finishes the activity
        // through the exit message.
        a.onBackPressed()
        click(R.id.btn_exit)
        settle()
        assertTrue(dialog() is NativeAdDialog)
        assertTrue(a.isFinishing)

        app.adEnabled = false
        start()
        a.onBackPressed()
        // With ads off, back finishes the activity without adding a dialog, so the count stays at
        // the earlier one.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertTrue(a.isFinishing)
    }
}
