package com.seltelix

import android.os.Looper
import java.io.File
import java.net.Socket
import java.net.URL
import org.robolectric.Shadows.shadowOf

/** The stub API server of stubs/server on the app's port (api.example is 127.0.0.1 in stubs/hosts). */
object StubServer {
    /** The quake file the server reads at each request; a test may rewrite it. */
    val quakes = File("target/test-quakes.json")
    private var process: Process? = null

    fun start(json: String = File("stubs/server/quakes.json").readText()) {
        quakes.writeText(json)
        if (process?.isAlive == true) return
        process = ProcessBuilder("java", "stubs/server/ApiServer.java", "16080", quakes.path)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        waitFor(30000) { runCatching { Socket("api.example", 16080).close() }.isSuccess }
    }

    fun stop() {
        process?.destroy()
        process?.waitFor()
    }

    fun tokens(): List<String> = URL("http://api.example:16080/tokens").readText().lines().filter { it.isNotBlank() }
}

/** Runs the main looper until [done] holds (network answers arrive on it), failing after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
