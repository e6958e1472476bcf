/*
 * Spherical distance helper whose results are in kilometres, because the radius constant is in
 * kilometres.
 */
package unnamed

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object DistanceUtil {
    private const val EARTH_RADIUS_KM = 6371.0

    /**
     * Great-circle distance in kilometres between two points given in degrees (haversine).
     */
    @JvmStatic
    fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        // a lies in [0, 1]. For example, (0,0) to (0,1) gives a ≈ 7.6e-5, so asin(sqrt(a)) ≈
        // 0.0087266 and the distance is about 111.2 km.
        return 2 * EARTH_RADIUS_KM * asin(sqrt(a))
    }
}
