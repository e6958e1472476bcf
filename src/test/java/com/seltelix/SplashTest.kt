/*
 * Runs SplashActivity with static consent and ad settings chosen per test, then pumps the main
 * looper until it finishes and starts MainActivity or nothing. The consent classes answer on the
 * main looper, and reset clears their statics after each test since they are shared.
 */
package com.seltelix

import android.content.Intent
import android.widget.TextView
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.seltelix.earthquake.R
import com.seltelix.view.activity.MainActivity
import com.seltelix.view.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.FullscreenAd
import unnamed.PrefUtil
import unnamed.PreferenceKey

/** Splash: version, full-screen ad then the main screen, and the consent paths. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read afresh each time, so it shows what the splash last stored.
     */
    private val consent get() = PrefUtil.getInstance(app, PreferenceKey.PREF_NAME.key).getString(PreferenceKey.PREF_EU_CONSENT.key, "")

    @After
    fun reset() {
        ConsentInformation.askHere = false
        ConsentInformation.status = ConsentStatus.UNKNOWN
        ConsentForm.choice = null
        ConsentInformation.failure = null
        ConsentForm.error = null
        FullscreenAd.noFill = false
    }

    private fun run(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /** The next screen, within 2 s: the 2.7 s poll ends only when no ad was shown. */
    private fun next(s: SplashActivity): String? {
        var i: Intent? = null
        // Pumps the looper for up to 2 s until the splash starts something; the intent is
        // consumed.
        waitFor(2000) { i = shadowOf(s).nextStartedActivity; i != null }
        assertTrue(s.isFinishing)
        return i!!.component?.className
    }

    @Test
    fun adThenMain() {
        val s = run()
        assertEquals("1.0", s.requireViewById<TextView>(R.id.version_text).text.toString())
        assertEquals(MainActivity::class.java.name, next(s))
        // When consent is not asked, nothing is stored.
        assertEquals("", consent)
    }

    @Test
    fun consentForm() {
        ConsentInformation.askHere = true
        ConsentForm.choice = ConsentStatus.PERSONALIZED
        assertEquals(MainActivity::class.java.name, next(run()))
        // The form's choice is stored by enum name.
        assertEquals("PERSONALIZED", consent)

        // With no choice from the form, the splash shows the consent message and finishes without
        // a next screen.
        ConsentForm.choice = null
        val s = run()
        waitFor { s.isFinishing }
        assertEquals(app.getString(R.string.msg_gdpr_consent), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(s).nextStartedActivity)

        // A status from the update, with the pref cleared, is stored and leads to the main screen
        // though the form gives no choice.
        ConsentInformation.status = ConsentStatus.PERSONALIZED
        PrefUtil.getInstance(app, PreferenceKey.PREF_NAME.key).putString(PreferenceKey.PREF_EU_CONSENT.key, "")
        assertEquals(MainActivity::class.java.name, next(run()))
        assertEquals("PERSONALIZED", consent)
    }

    @Test
    fun consentFailures() {
        ConsentInformation.askHere = true
        // When consent is asked and the ad does not fill, the splash finishes with no next screen.
        FullscreenAd.noFill = true
        val s = run()
        waitFor { s.isFinishing }
        assertNull(shadowOf(s).nextStartedActivity)

        FullscreenAd.noFill = false
        // A failed update does not block the way on when the form returns a choice.
        ConsentInformation.failure = "offline"
        ConsentForm.choice = ConsentStatus.PERSONALIZED
        assertEquals(MainActivity::class.java.name, next(run()))

        // A form that fails to load ends like a missing choice: consent message, no next screen.
        ConsentForm.error = "no form"
        val e = run()
        waitFor { e.isFinishing }
        assertEquals(app.getString(R.string.msg_gdpr_consent), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(e).nextStartedActivity)
    }
}
