/*
 * Opens LicenseActivity, AdsActivity and WebViewActivity with Robolectric and feeds their
 * WebViewClients URLs by hand, reading the intents they start from the shadow activity's queue and
 * the pages they load from the shadow WebView. AdsActivity's link handling is checked for intent,
 * market, same-site and bridge-called links, including when no store app is present.
 */
package com.seltelix

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.appcompat.app.AppCompatActivity
import com.seltelix.earthquake.R
import com.seltelix.view.activity.AdsActivity
import com.seltelix.view.activity.LicenseActivity
import com.seltelix.view.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.IntentKey

/** Licence, other apps and web page screens. */
@RunWith(RobolectricTestRunner::class)
class WebScreensTest {
    private fun <T : AppCompatActivity> open(c: Class<T>, i: Intent? = null) = Robolectric.buildActivity(c, i).setup().get()

    /**
     * A minimal main-frame GET with a gesture, for the request-based override that AdsActivity is
     * driven through.
     */
    private fun req(u: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(u)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Pops the next start intent, or null when none.
     */
    private fun started(a: AppCompatActivity): Intent? = shadowOf(a).nextStartedActivity

    @Test
    fun licence() {
        val a = open(LicenseActivity::class.java)
        val wv = shadowOf(a.webView)
        assertEquals("file:///android_asset/license.html", wv.lastLoadedUrl)
        // The licence page goes through the string overload: mailto links become a send-to intent
        // and tel links a dial intent.
        wv.webViewClient.shouldOverrideUrlLoading(a.webView, "mailto:dev@example.com")
        started(a)!!.let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("mailto:dev@example.com", it.dataString) }
        wv.webViewClient.shouldOverrideUrlLoading(a.webView, "tel:0100")
        started(a)!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:0100", it.dataString) }
    }

    /**
     * Consumes the next intent and checks it opens the store page for pkg.
     */
    private fun market(a: AdsActivity, pkg: String) = started(a)!!.let {
        assertEquals(Intent.ACTION_VIEW, it.action)
        assertEquals("market://details?id=$pkg", it.dataString)
    }

    @Test
    fun otherApps() {
        val a = open(AdsActivity::class.java)
        val wv = shadowOf(a.webView)
        assertTrue(wv.lastLoadedUrl.startsWith("http://www.ads-site.example:14080/"))
        assertTrue(wv.lastLoadedUrl.endsWith("/site/ads-app"))
        // An intent link whose package has no launcher entry goes to the store page for that
        // package.
        assertTrue(wv.webViewClient.shouldOverrideUrlLoading(a.webView, req("intent://x#Intent;scheme=app;package=com.other;end")))
        market(a, "com.other")
        wv.webViewClient.shouldOverrideUrlLoading(a.webView, req("market://details?id=com.b"))
        assertEquals("market://details?id=com.b", started(a)!!.dataString)
        (wv.getJavascriptInterface("SeltelixAds") as AdsActivity.JsBridge).execApp("com.c")
        // execApp on the page's SeltelixAds bridge also lands on the store page.
        market(a, "com.c")
        // From here a start with no matching activity throws; the link is still reported handled,
        // so the failure does not escape.
        shadowOf(a.application).checkActivities(true) // no store app
        assertTrue(wv.webViewClient.shouldOverrideUrlLoading(a.webView, req("market://details?id=com.d")))
    }

    @Test
    fun otherAppsLinkRules() {
        val a = open(AdsActivity::class.java)
        val wv = shadowOf(a.webView)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.inst")
        shadowOf(a.packageManager).addResolveInfoForIntent(launch, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.inst"; name = "com.inst.Main" }
        })
        wv.webViewClient.shouldOverrideUrlLoading(a.webView, req("intent://x#Intent;scheme=app;package=com.inst;end"))
        started(a)!!.let { assertEquals("app://x", it.dataString); assertEquals("com.inst", it.`package`) }
        // A malformed intent link is reported handled, but nothing is started.
        assertTrue(wv.webViewClient.shouldOverrideUrlLoading(a.webView, req("intent://x#Intent;bad")))
        assertNull(started(a))
        // Links on the ads site are loaded into the WebView by the client itself.
        wv.webViewClient.shouldOverrideUrlLoading(a.webView, req("http://www.ads-site.example:14080/b"))
        assertEquals("http://www.ads-site.example:14080/b", wv.lastLoadedUrl)
    }

    @Test
    fun webPage() {
        val i = Intent().putExtra(IntentKey.IN_WEB_TITLE.key, "Privacy").putExtra(IntentKey.IN_WEB_URL.key, "http://x.example/p")
        val a = open(WebViewActivity::class.java, i)
        assertEquals("Privacy", a.binding.toolbar.title)
        val wv = shadowOf(a.binding.webView)
        assertEquals("http://x.example/p", wv.lastLoadedUrl)
        // With history, back goes back a page and keeps the screen; without, it clears history and
        // finishes.
        wv.setCanGoBack(true)
        a.onBackPressed()
        assertEquals(1, wv.goBackInvocations)
        assertFalse(a.isFinishing)
        wv.setCanGoBack(false)
        a.onBackPressed()
        assertTrue(wv.wasClearHistoryCalled())
        assertTrue(a.isFinishing)
    }

    @Test
    fun webPageWithoutExtras() {
        // Missing extras fall back to an empty title and an empty URL.
        val a = open(WebViewActivity::class.java)
        assertEquals("", a.binding.toolbar.title)
        assertEquals("", shadowOf(a.binding.webView).lastLoadedUrl)
    }
}
