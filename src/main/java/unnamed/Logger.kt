package unnamed

/**
 * Writes nothing until a DebugLogger is installed, which EarthquakeApp does only in debuggable
 * builds.
 */
object Logger {
    @Volatile
    private var logger: DebugLogger? = null

    fun install(l: DebugLogger) {
        logger = l
    }

    fun debug(msg: String) {
        logger?.debug(msg)
    }

    fun error(msg: String) {
        logger?.error(msg, null)
    }

    fun error(t: Throwable) {
        logger?.error(t.toString(), t)
    }
}
