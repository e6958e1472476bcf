/*
 * Tests the ad query info generator and the mediation configurations under Robolectric. The
 * generator tests call InternalQueryInfoGenerator.generate for a banner and record each listener
 * callback as an "ok:" or "fail:" string. Together they cover the success text with and without
 * signals, the generator kept in a static field, a generator that throws, and a provider that has
 * none. The configuration test checks that both configuration types return their constructor
 * arguments unchanged.
 */
package com.seltelix

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.RemoteException
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.internal.ads.InternalQueryInfoGenerator
import com.google.android.gms.internal.ads.SignalConfig
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import unnamed.AdClientProvider
import unnamed.AdapterCreator
import unnamed.MediationExtra
import unnamed.QueryInfoGeneratorApi
import unnamed.QueryInfoListener
import unnamed.RewardedVideoInfo

/** The ad SDK pieces: the query info generator and the mediation configurations. */
@RunWith(RobolectricTestRunner::class)
class AdSdkTest {
    private val app = RuntimeEnvironment.getApplication()

    /** An ad client that has no generator to give. */
    @Implements(AdClientProvider::class)
    class NoGenerator {
        // Installed through @Config in one test, so that createQueryInfoGenerator yields null and
        // generate takes its missing-generator failure path.
        @Implementation
        fun createQueryInfoGenerator(c: Context, a: AdapterCreator): QueryInfoGeneratorApi? = null
    }

    /**
     * queryInfo both fills this static field and replaces it with a throwing generator, so it is
     * cleared to keep that state out of the next test.
     */
    @After
    fun tearDown() { InternalQueryInfoGenerator.generator = null }

    /**
     * Returns the callbacks in the order they came. The list is checked as soon as generate
     * returns, so the assertions expect the listener to be called before generate returns.
     */
    private fun query(s: SignalConfig? = null) = mutableListOf<String>().also { out ->
        InternalQueryInfoGenerator(app, AdFormat.BANNER, s).generate(object : QueryInfoListener {
            override fun onSuccess(q: String) { out += "ok:$q" }
            override fun onFailure(err: String) { out += "fail:$err" }
        })
    }

    @Test
    fun queryInfo() {
        // Without a SignalConfig the query reports signals=false. This first call also stores the
        // generator, which getGenerator then returns as the same object.
        assertEquals(listOf("ok:format=BANNER;signals=false"), query())
        assertSame(InternalQueryInfoGenerator.generator, InternalQueryInfoGenerator.getGenerator(app))
        assertEquals(listOf("ok:format=BANNER;signals=true"), query(SignalConfig()))
        // A generator that throws RemoteException makes generate report a fixed internal error
        // through onFailure instead of throwing to the caller.
        InternalQueryInfoGenerator.generator = QueryInfoGeneratorApi { _, _, _ -> throw RemoteException() }
        assertEquals(listOf("fail:Internal Error."), query())
    }

    @Test
    @Config(shadows = [NoGenerator::class])
    fun queryInfoWithoutGenerator() {
        assertEquals(listOf("fail:Internal Error, query info generator is null."), query())
    }

    @Test
    fun mediationSettings() {
        val sp = Bundle(); val ne = Bundle(); val loc = Location("gps")
        // Reads the ten shared properties in constructor order so one list comparison covers them
        // all. The two tags get different values, 1 and 2, so a swapped pair would fail. The last
        // expected item is the request id: "mid" for the interstitial and "sid" for the rewarded
        // configuration.
        fun check(x: MediationAdConfiguration, id: String) = assertEquals(listOf(app, "unit", sp, ne, true, loc, 1, 2, "G", id),
            with(x) { listOf(context, adUnitId, serverParameters, networkExtras, isTesting, location,
                tagForChildDirectedTreatment, tagForUnderAgeOfConsent, maxAdContentRating, requestId) })
        check(MediationInterstitialAdConfiguration(app, "unit", sp, ne, true, loc, 1, 2, "G", MediationExtra(), "mid"), "mid")
        check(MediationRewardedAdConfiguration(app, "unit", sp, ne, true, loc, 1, 2, "G", "sid", RewardedVideoInfo()), "sid")
    }
}
