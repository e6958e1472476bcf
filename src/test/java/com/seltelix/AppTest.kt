/*
 * Checks that DebugConfig.isDebug follows the application's debuggable flag and that Logger writes
 * under the "Earthquake" tag only while it is on. The second half clears Logger's private logger
 * field by reflection, removes the flag and runs onCreate again, so the logger is set up afresh
 * from the changed flag.
 */
package com.seltelix

import android.content.pm.ApplicationInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import unnamed.DebugConfig
import unnamed.Logger

/** App start: the debug flag follows the manifest and Logger writes only once installed. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Counts the log lines under the tag that contain m. Separate markers, "on" and "off", keep
     * the two phases apart.
     */
    private fun logs(m: String) = ShadowLog.getLogsForTag("Earthquake").count { it.msg.contains(m) }

    @Test
    fun debugFlagInstallsLogger() {
        val app = RuntimeEnvironment.getApplication() as EarthquakeApp
        assertTrue(DebugConfig.isDebug)
        Logger.debug("on")
        Logger.error("on")
        assertEquals(2, logs("on"))

        Logger::class.java.getDeclaredField("logger").apply { isAccessible = true }.set(Logger, null)
        app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        app.onCreate()
        assertEquals(false, DebugConfig.isDebug)
        Logger.debug("off")
        Logger.error(RuntimeException("off"))
        assertEquals(0, logs("off"))
    }
}
