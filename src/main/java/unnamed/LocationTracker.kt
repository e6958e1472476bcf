/*
 * Keeps one process-wide tracker that asks the system location service for updates from both the
 * network and GPS providers. It forwards each fix to a registered callback as latitude and
 * longitude entries in a map. setLocationCallback must run before requestLocation, since the
 * listener and the error path both call the callback. Each request first removes the listener of
 * the previous one, and stopLocation removes the current one. isLocationEnabled checks the GPS
 * provider when permission is held and the system location setting when it is not.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.provider.Settings.Secure
import androidx.core.content.ContextCompat

class LocationTracker(ctx: Context) {
    private val ctx: Context
    private val locationManager: LocationManager
    private lateinit var locationCallback: LocationCallback
    private lateinit var locationListener: LocationListener
    /**
     * Last known coordinates; each update overwrites them, and these starting values stand until
     * the first fix.
     */
    private var latitude = 37.56
    private var longitude = 126.97

    interface LocationCallback {
        fun onLocationResult(coordinateMap: HashMap<String?, Double>)
        fun onError(errMsg: String?)
    }

    fun requestLocation() {
        // One map per request, updated in place and passed again on every fix, so a callback
        // holding it sees later values.
        val coordinateMap = HashMap<String?, Double>()
        // The listener of an earlier request stops before the new one starts.
        stopLocation()
        try {
            locationListener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    Logger.debug("locationListener onLocationChanged")
                    latitude = location.latitude
                    longitude = location.longitude
                    Logger.debug("getLocation Latitude[$latitude] Longitude [$longitude]")
                    coordinateMap[MapApiKey.MAP_API_LATITUDE_KEY.key] = latitude
                    coordinateMap[MapApiKey.MAP_API_LONGITUDE_KEY.key] = longitude
                    locationCallback.onLocationResult(coordinateMap)
                }

                override fun onStatusChanged(provider: String, i: Int, extras: Bundle) {
                    Logger.debug("locationListener onStatusChanged")
                }

                override fun onProviderEnabled(provider: String) {
                    Logger.debug("locationListener onProviderEnabled provider ==> $provider")
                }

                override fun onProviderDisabled(provider: String) {
                    Logger.debug("locationListener onProviderDisabled provider ==> $provider")
                }
            }
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Both providers feed the same listener with a 100 ms minimum interval and no
                // minimum distance, so fixes from either may arrive in any order.
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    100,
                    0f,
                    locationListener
                )
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    100,
                    0f,
                    locationListener
                )
            } else {
                // Without fine permission no updates are requested, this listener is detached and
                // the caller is told.
                locationManager.removeUpdates(locationListener)
                locationCallback.onError("ACCESS_FINE_LOCATION is not granted")
            }
        } catch (e: Exception) {
            locationCallback.onError("위치 조회 중 오류가 발생하였습니다. [" + e.message + "]")
            e.printStackTrace()
        }
    }

    fun stopLocation() {
        // Before the first request there is no listener to remove, so this does nothing.
        if (::locationListener.isInitialized) locationManager.removeUpdates(locationListener)
    }

    fun setLocationCallback(locationCallback: LocationCallback) {
        this.locationCallback = locationCallback
    }

    val isLocationEnabled: Boolean
        get() {
            return if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } else {
                // Without fine location permission, fall back to the system location switch
                if (VERSION.SDK_INT >= VERSION_CODES.P) {
                    locationManager.isLocationEnabled
                } else {
                    // Before API 28 the secure LOCATION_MODE setting is read, and a missing value
                    // is treated as off.
                    Secure.getInt(
                        ctx.contentResolver,
                        Secure.LOCATION_MODE,
                        Secure.LOCATION_MODE_OFF
                    ) != Secure.LOCATION_MODE_OFF
                }
            }
        }

    companion object {
        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: LocationTracker? = null

        /**
         * Double-checked creation under the companion lock; the context of the first call is kept
         * and later contexts are ignored.
         */
        fun getInstance(ctx: Context): LocationTracker {
            return instance ?: synchronized(this) {
                instance ?: LocationTracker(ctx).also { instance = it }
            }
        }
    }

    init {
        this.ctx = ctx
        locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }
}
