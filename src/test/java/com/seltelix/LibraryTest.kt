/*
 * Tests helpers that behave like library code: copying a collection to an array, starting
 * coroutines, handlers made with or without the async flag, the toast context, the HTTP clients
 * and the data binding mapper. Each test feeds its helper normal input and then edge cases, such
 * as sizes that change, bodies that throw, tokens that are rejected and unknown layouts.
 */
package com.seltelix

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.seltelix.earthquake.DataBinderMapperImpl
import com.seltelix.earthquake.R
import com.seltelix.retrofit.custom.UnsafeOkHttpClient
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AsyncHandlerFactory
import unnamed.CollectionToArrays.toArray
import unnamed.Coroutine
import unnamed.CoroutineStarter.startCoroutineUndispatched
import unnamed.CoroutineStarter.startCoroutineUninterceptedOrReturn
import unnamed.DialogNotificationBinding
import unnamed.SafeToastContext

/** Library-like calls. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A collection whose size lies, as one changed while it is copied. */
    private fun sized(n: Int, vararg e: Int) = object : AbstractCollection<Int>() {
        // The reported size is n while the iterator yields e. This mimics a collection that
        // changes during the copy, so toArray has to go by what the iterator yields.
        override val size = n
        override fun iterator() = e.iterator()
    }

    @Test
    fun collectionToArrays() {
        assertArrayEquals(arrayOf(1, 2, 3), toArray(listOf(1, 2, 3)))
        assertEquals(0, toArray(emptyList<Int>()).size)
        // The size claims 2 but three elements come, so the array grows to hold all three. On the
        // next line the size claims 3 but one element comes, so the result is trimmed to length 1.
        assertArrayEquals(arrayOf(1, 2, 3), toArray(sized(2, 1, 2, 3)))
        assertArrayEquals(arrayOf(1), toArray(sized(3, 1)))
        val big = arrayOf("x", "x", "x", "x")
        // A larger target array is filled in place and returned itself. The slot just after the
        // last element is set to null and later slots keep their values, so x,x,x,x with a,b
        // becomes a,b,null,x.
        assertSame(big, toArray(listOf("a", "b"), big))
        assertArrayEquals(arrayOf("a", "b", null, "x"), big)
        // With an empty collection only index 0 is set to null.
        assertArrayEquals(arrayOf(null, "x"), toArray(emptyList<String>(), arrayOf("x", "x")))
        // A zero-length String array is too small, so a new array is made that keeps the String
        // component type.
        val grown = toArray(listOf("a", "b"), arrayOf<String>())
        assertEquals(String::class.java, grown.javaClass.componentType)
        assertArrayEquals(arrayOf("a", "b"), grown)
    }

    /**
     * A thread value that Tag sets to "t" while the coroutine runs on this thread and puts back
     * afterwards.
     */
    private val tag = ThreadLocal<String?>()

    private inner class Tag : ThreadContextElement<String?>, CoroutineContext.Element {
        override val key = object : CoroutineContext.Key<Tag> {}
        // Returns the value held before the change; the coroutine machinery passes it back as
        // oldState.
        override fun updateThreadContext(context: CoroutineContext) = tag.get().also { tag.set("t") }
        override fun restoreThreadContext(context: CoroutineContext, oldState: String?) = tag.set(oldState)
    }

    @Test
    fun coroutineStarter() {
        var res: Result<String>? = null
        // The completion's context carries Tag, so the started coroutine runs with the thread
        // value set.
        val done = Continuation<String>(Tag()) { res = it }
        val me = Thread.currentThread()
        val ok: suspend Unit.() -> String = { "${Thread.currentThread() === me}/${tag.get()}" }
        // An undispatched start runs the body on the calling thread right away, so res is filled
        // before this call returns and the body sees "t".
        ok.startCoroutineUndispatched(Unit, done)
        assertEquals("true/t", res!!.getOrThrow())
        // Once the coroutine completes, the thread value is back to null.
        assertNull(tag.get())
        val bad: suspend Unit.() -> String = { error("boom") }
        // A throwing body completes done with a failure instead of throwing out of the call, and
        // the thread value is still restored.
        bad.startCoroutineUndispatched(Unit, done)
        assertEquals("boom", res!!.exceptionOrNull()!!.message)
        assertNull(tag.get())
        // For a body that does not suspend, the value is returned directly. A body that throws has
        // its exception raised to the caller rather than passed to done.
        assertEquals("v", Coroutine(done).startCoroutineUninterceptedOrReturn(Unit) { "v" })
        val e = assertThrows(IllegalStateException::class.java) { Coroutine(done).startCoroutineUninterceptedOrReturn(Unit, bad) }
        assertEquals("boom", e.message)
    }

    @Test
    fun asyncHandler() {
        // For both flag values, a message sent through the handler must carry that async flag.
        // removeCallbacksAndMessages drops the queued message so it never runs.
        for (async in listOf(true, false)) {
            val h = AsyncHandlerFactory.createHandler(Looper.getMainLooper(), async)
            val m = Message.obtain()
            h.sendMessage(m)
            assertEquals(async, m.isAsynchronous)
            h.removeCallbacksAndMessages(null)
        }
    }

    @Test
    fun safeToastContext() {
        // A proxy WindowManager whose addView throws BadTokenException, as a stale window token
        // does, and whose other methods return null.
        val wm = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WindowManager::class.java)) { _, m, _ ->
            if (m.name == "addView") throw WindowManager.BadTokenException("stale") else null
        } as WindowManager
        // Adding a view through the wrapper's window service must not throw, even though the
        // wrapped manager does. Other services come straight from the wrapped context, and the
        // inflater is bound to the wrapper itself.
        val ctx = SafeToastContext(object : ContextWrapper(app) {
            override fun getSystemService(name: String) = if (name == WINDOW_SERVICE) wm else super.getSystemService(name)
        })
        (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(View(app), WindowManager.LayoutParams())
        assertSame(app.getSystemService(Context.AUDIO_SERVICE), ctx.getSystemService(Context.AUDIO_SERVICE))
        assertSame(ctx, (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).context)
    }

    @Test
    fun okHttpClients() {
        val cookies = mutableListOf<String?>()
        // Port 0 lets the system choose a free port. The handler records each request's Cookie
        // header, or null when there is none, and answers "ok".
        val srv = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        srv.createContext("/") { x ->
            cookies += x.requestHeaders.getFirst("Cookie")
            x.sendResponseHeaders(200, 2); x.responseBody.use { it.write("ok".toByteArray()) }
        }
        srv.start()
        try {
            val get = { c: OkHttpClient ->
                c.newCall(Request.Builder().url("http://127.0.0.1:${srv.address.port}/").build()).execute().body!!.string()
            }
            // The auth client turns the set-cookie header it is given into a Cookie of "sid=42" on
            // its request; the plain client sends none.
            assertEquals("ok", get(UnsafeOkHttpClient.INSTANCE.getAuthClient(Headers.headersOf("set-cookie", "sid=42"))))
            assertEquals("ok", get(UnsafeOkHttpClient.INSTANCE.getUnsafeOkHttpClient()))
            assertEquals(listOf("sid=42", null), cookies)
        } finally {
            srv.stop(0)
        }
    }

    @Test
    fun dataBinderMapper() {
        val inf = LayoutInflater.from(app)
        // DataBindingUtil maps the dialog_notification layout to its generated binding class.
        assertTrue(DataBindingUtil.inflate<ViewDataBinding>(inf, R.layout.dialog_notification, null, false)
            is DialogNotificationBinding)
        val m = DataBinderMapperImpl()
        val v = inf.inflate(R.layout.dialog_notification, null)
        assertTrue(m.getDataBinder(null, v, R.layout.dialog_notification) is DialogNotificationBinding)
        // A layout the mapper does not know yields null.
        assertNull(m.getDataBinder(null, v, android.R.layout.simple_list_item_1))
        // The mapper checks the root view's tag. A tag naming another layout throws
        // IllegalArgumentException whose message ends with that tag, and a null tag also throws.
        v.tag = "layout/dialog_about_0"
        val e = assertThrows(IllegalArgumentException::class.java) { m.getDataBinder(null, v, R.layout.dialog_notification) }
        assertTrue(e.message!!.endsWith("Received: layout/dialog_about_0"))
        v.tag = null
        assertThrows(RuntimeException::class.java) { m.getDataBinder(null, v, R.layout.dialog_notification) }
    }
}
