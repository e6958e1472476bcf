/*
 * Holds two string keys, latitude and longitude, each reached through key.
 */
package unnamed

enum class MapApiKey(val key: String) {
    MAP_API_LATITUDE_KEY("latitude"),
    MAP_API_LONGITUDE_KEY("longitude")
}
