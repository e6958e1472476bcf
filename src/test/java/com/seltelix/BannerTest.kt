/*
 * Tests the banner that AdsActivity places in adViewContainer. The controller is built with each
 * test instance but set up inside the test, so a test can turn ads off or remove the network
 * first. The AdView's loaded and state properties show whether it loaded and which lifecycle call
 * it received last.
 */
package com.seltelix

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.AdView
import com.seltelix.util.CommonUtils
import com.seltelix.view.activity.AdsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The banner of a screen (AdsActivity): loading, visibility and lifecycle. */
@RunWith(RobolectricTestRunner::class)
class BannerTest {
    private val app get() = RuntimeEnvironment.getApplication() as EarthquakeApp
    private val c = Robolectric.buildActivity(AdsActivity::class.java)
    private val box get() = c.get().binding.adViewContainer

    /**
     * Puts adEnabled back to true, because noBannerWithAdsOffAndNoLoadOffline turns it off partway
     * through.
     */
    @After
    fun ads() {
        app.adEnabled = true
    }

    @Test
    fun bannerShowsAndFollowsLifecycle() {
        assertTrue(CommonUtils.INSTANCE.isAdsAllowed)
        c.setup()
        val ad = box.getChildAt(0) as AdView
        assertTrue(ad.loaded)
        assertEquals(View.VISIBLE, box.visibility)
        assertEquals(ad.minimumHeight, box.height) // a strip as tall as its ad size
        assertEquals("resume", ad.state)
        c.pause()
        assertEquals("pause", ad.state)
        c.resume()
        // Resuming again keeps the single AdView instead of adding a second one.
        assertEquals(1, box.childCount)
        c.pause().stop().destroy()
        assertEquals("destroy", ad.state)
    }

    @Test
    fun noBannerWithAdsOffAndNoLoadOffline() {
        app.adEnabled = false
        c.setup()
        assertEquals(0, box.childCount)
        app.adEnabled = true
        val cm = c.get().getSystemService(ConnectivityManager::class.java)
        // With no active network, the next pause and resume still add an AdView, but it does not
        // load and the strip stays hidden.
        shadowOf(cm).setActiveNetworkInfo(null)
        c.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse((box.getChildAt(0) as AdView).loaded)
        assertEquals(View.GONE, box.visibility)
        // A further resume while still offline does not add another AdView.
        c.pause().resume()
        assertEquals(1, box.childCount)
    }
}
