/*
 * Tests SetMyLocationActivity: the radius circle, the current-location fix, saving, the failure
 * toasts and the lifetime of the GPS listener. start clears LocationTracker's static instance by
 * reflection so each activity gets a new tracker, then sets up the activity and idles the main
 * looper. locate grants fine location, switches the GPS provider on or off and presses the
 * current-location button. map.drawn and map.camera show what the activity drew on the map and
 * where it centred it.
 */
package com.seltelix

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.CircleOptions
import com.seltelix.view.activity.SetMyLocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.LocationTracker
import unnamed.PreferenceKey

/** My location screen: radius circle, current-location fix, confirm. */
@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private lateinit var c: ActivityController<SetMyLocationActivity>
    private val a get() = c.get()
    private val map get() = a.binding.mapView.map
    private val lm get() = shadowOf(a.getSystemService(LocationManager::class.java))

    @Before
    fun start() {
        // The field is static, so set takes null as the owner.
        LocationTracker::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        c = Robolectric.buildActivity(SetMyLocationActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun locate(gps: Boolean) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION)
        lm.setProviderEnabled(GPS_PROVIDER, gps)
        a.binding.btnCurrentLocation.performClick()
    }

    @Test
    fun radiusFixAndConfirm() {
        // The seek bar counts kilometres: 120 becomes a circle of 120 × 1000 = 120000 metres and
        // the label "120 km".
        a.binding.sbRadius.progress = 120
        assertEquals(120000.0, (map.drawn.single() as CircleOptions).radius, 0.0)
        assertEquals("120 km", a.binding.tvRadius.text.toString())
        locate(true)
        // The loading indicator shows while the screen waits for a fix.
        assertEquals(View.VISIBLE, a.binding.pbLoading.visibility)
        // The simulated fix reaches the listener, and after idling the camera is centred on it.
        lm.simulateLocation(Location(GPS_PROVIDER).apply { latitude = 35.1; longitude = 129.2 })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(35.1, map.camera.target.latitude, 1e-9)
        assertEquals(129.2, map.camera.target.longitude, 1e-9)
        // OK stores latitude and longitude as strings and the radius as an int, then finishes the
        // screen.
        a.binding.btnOk.performClick()
        val p = a.prefUtil
        assertEquals("35.1", p.getString(PreferenceKey.PREF_MY_LOC_LATITUDE.key, ""))
        assertEquals("129.2", p.getString(PreferenceKey.PREF_MY_LOC_LONGITUDE.key, ""))
        assertEquals(120, p.getInt(PreferenceKey.PREF_MY_LOC_RADIUS.key, 0))
        assertTrue(a.isFinishing)
        // A fresh activity reads the saved values back: the seek bar returns to 120 and the camera
        // to the saved latitude.
        start()
        assertEquals(120, a.binding.sbRadius.progress)
        assertEquals(35.1, map.camera.target.latitude, 1e-9)
    }

    @Test
    fun noGpsOrPermission() {
        // GPS switched off while permission is granted gives the toast asking to enable it.
        locate(false)
        assertEquals("Please enable gps mode.", ShadowToast.getTextOfLatestToast())
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_FINE_LOCATION)
        a.binding.btnCurrentLocation.performClick()
        val req = shadowOf(a).lastRequestedPermission
        // Both results are -1, which is PERMISSION_DENIED, so the screen shows the permission
        // toast.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(-1, -1))
        assertEquals("Change location permissions to On", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun oneListenerUntilDestroy() {
        locate(true)
        // A second press does not add another GPS request, and destroying the activity removes the
        // one there is.
        locate(true)
        assertEquals(1, lm.getLocationRequests(GPS_PROVIDER).size)
        c.pause().stop().destroy()
        assertTrue(lm.getLocationRequests(GPS_PROVIDER).isEmpty())
    }

    @Test
    fun confirmBeforeMapReady() {
        // With no map, OK still saves a latitude without reading a camera and finishes the screen.
        a.gMap = null
        a.binding.btnOk.performClick()
        assertEquals("37.56", a.prefUtil.getString(PreferenceKey.PREF_MY_LOC_LATITUDE.key, ""))
        assertTrue(a.isFinishing)
    }
}
