package unnamed

import android.app.Application
import android.content.Context

/**
 * Holds the Application that EarthquakeApp hands over at start, for code that has no context of
 * its own.
 */
object AppInitializer {
    lateinit var app: Application
        private set

    @JvmStatic
    var enabled = false

    @JvmStatic
    fun initialize(app: Application) {
        this.app = app
    }
}

object AppContext {
    fun get(): Context = AppInitializer.app
}
