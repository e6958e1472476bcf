/*
 * Drives the app start from a launcher intent. start builds and sets up whichever activity class
 * an intent names, so the same helper serves the splash and the screen it hands over to. find
 * walks a view tree depth first and collects views of one type; texts uses it to read every
 * TextView in a row. waitFor holds the test until the splash has started its next activity and
 * until the list has rows. The stub server is stopped in finally, even when a wait or a lookup
 * fails.
 */
package com.seltelix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.seltelix.view.activity.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): runs the stub API server, starts the app in Robolectric as a launcher does,
 * lets the splash hand over, then prints what the main screen shows and writes target/screen.png.
 * The host's part only; it asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /**
     * The cast is unchecked because Class.forName gives a Class<*>. setup() carries the activity
     * through create, start and resume before it is returned.
     */
    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * A view that matches the type is returned on its own and its children are not searched, so
     * views of that type nested inside it are not collected.
     */
    private fun <T : View> find(v: View, type: Class<T>): List<T> =
        if (type.isInstance(v)) listOf(type.cast(v)!!)
        else if (v is ViewGroup) (0 until v.childCount).flatMap { find(v.getChildAt(it), type) } else emptyList()

    private fun texts(v: View): List<String> = find(v, TextView::class.java).map { it.text.toString() }

    @Test
    fun start() {
        StubServer.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // The package filter limits the query to this app. Index 0 takes the first launcher
            // activity, so the lookup throws if none is declared.
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val info = app.packageManager.queryIntentActivities(launch, 0)[0].activityInfo
            val splash = start(launch.setClassName(info.packageName, info.name))
            var next: Intent? = null
            // nextStartedActivity is null until the splash starts another activity, so this polls
            // until an intent has been recorded.
            waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
            val main = start(next!!)
            val root = main.window.decorView
            val drawer = (main as MainActivity).binding.drawerList
            // The drawer is itself a ListView, so the quake list is taken to be the first other
            // ListView in the tree.
            val latest = { find(root, ListView::class.java).firstOrNull { it !== drawer } }
            waitFor { (latest()?.adapter?.count ?: 0) > 0 }
            val list = latest()!!
            println("Toolbar: " + find(root, Toolbar::class.java).first().title)
            val tabs = find(root, TabLayout::class.java).first()
            println("Tabs: " + (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
            println("Latest:")
            for (i in 0 until list.adapter.count) println("  " + texts(list.adapter.getView(i, null, list)).joinToString(" | "))
            // coerceAtLeast(1) keeps createBitmap from failing if the root has not been given a
            // size.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            // The path is relative to the working directory, and the write fails if no target
            // directory exists there.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: target/screen.png")
        } finally {
            StubServer.stop()
        }
    }
}
