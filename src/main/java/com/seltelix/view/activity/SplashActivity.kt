/*
 * Shows the app version while it loads a fullscreen ad and settles EU ad consent, then shows the
 * ad or opens MainActivity. The ad load and the consent check start together in initialize.
 * Consent ends in showAds in one of three ways: directly outside the EEA, on a PERSONALIZED
 * status, or after the user picks an option in the consent form. showAds marks consent as done and
 * waits briefly for the ad. A load failure reported after that point opens the main screen itself.
 * If the form is closed without a choice or fails, the splash shows a toast and finishes without
 * opening the main screen.
 */
package com.seltelix.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.seltelix.earthquake.R
import com.seltelix.util.CommonUtils
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ActivitySplashBinding
import unnamed.AdFailure
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.FullscreenAd
import unnamed.FullscreenAdLoadCallback
import unnamed.FullscreenContentCallback
import unnamed.Logger
import unnamed.PreferenceKey
import unnamed.SafeToast

class SplashActivity : BaseActivity() {

	private lateinit var binding: ActivitySplashBinding
	/**
	 * Assigned in showConsentForm before load() is called, so the form listener finds it set.
	 */
	private lateinit var consentForm: ConsentForm

	/**
	 * Set in onAdLoaded; the polling loop in showAds stops as soon as it becomes non-null.
	 */
	private var interstitialAd: FullscreenAd? = null
	// Set once the consent step has ended and showAds runs
	private var consentDone = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
		initialize()
	}

	/**
	 * Back is ignored, so the splash leaves only through the ad, the consent outcome or the main
	 * screen.
	 */
	override fun onBackPressed() {}

	private fun initialize() {
		binding.versionText.text = AppUtils.getAppVersion(this)
		loadInterstitialAd()
		checkConsent()
	}

	private fun checkConsent() {
		val consentInformation = ConsentInformation.getInstance(this)
		val publisherIds = arrayOf(getString(R.string.admob_pub_id))
		Logger.debug("[Consent] is EU = ${consentInformation.isRequestLocationInEeaOrUnknown()}")
		// Outside the EEA no consent is requested and ads go ahead directly.
		if (consentInformation.isRequestLocationInEeaOrUnknown()) {
			consentInformation.requestConsentInfoUpdate(
				publisherIds,
				object : ConsentInfoUpdateListener {
					override fun onConsentInfoUpdated(consentStatus: ConsentStatus?) {
						Logger.debug("[Consent] onConsentInfoUpdated consentStatus = $consentStatus")
						// PERSONALIZED is stored and skips the form. NON_PERSONALIZED and UNKNOWN
						// both ask the user again.
						when (consentStatus) {
							ConsentStatus.PERSONALIZED -> {
								prefUtil.putString(
									PreferenceKey.PREF_EU_CONSENT.key, consentStatus.toString()
								)
								showAds()
							}
							ConsentStatus.NON_PERSONALIZED, ConsentStatus.UNKNOWN -> {
								showConsentForm()
							}
							else -> {}
						}
					}

					override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
						Logger.debug("[Consent] onFailedToUpdateConsentInfo reason = $errorDescription")
						// The status is unknown, so the user is asked as for UNKNOWN.
						showConsentForm()
					}
				}
			)
		} else
		{
			showAds()
		}
	}

	private fun loadInterstitialAd() {
		// If ads are not allowed, not enabled or there is no network, nothing loads and showAds
		// waits out its full loop before opening the main screen.
		if (CommonUtils.INSTANCE.isAdsAllowed && app.isAdEnabled() && AppUtils.isNetworkAvailable(this)) {
			FullscreenAd.load(
				this,
				getString(R.string.admob_fullscreen_key),
				AdRequest.Builder().build(),
				object : FullscreenAdLoadCallback() {
					override fun onAdFailedToLoad(adError: LoadAdError) {
						Logger.error("onAdFailedToLoad adError = " + adError.message)
						// Before consent has ended, showAds opens the main screen once it does.
						if (consentDone) openMainActivity()
					}

					override fun onAdLoaded(ad: FullscreenAd) {
						this@SplashActivity.interstitialAd = ad
						this@SplashActivity.interstitialAd
							?.setContentCallback(object : FullscreenContentCallback() {
								override fun onAdDismissed() {
									openMainActivity()
								}

								override fun onAdFailedToShowFullScreenContent(adError: AdFailure) {
									Logger.error("onAdFailedToShowFullScreenContent adError = " + adError.message)
									openMainActivity()
								}
							})
					}
				}
			)
		}
	}

	private fun showAds() {
		// Set before the wait starts, so an ad-load failure from now on opens the main screen from
		// its own callback.
		consentDone = true
		lifecycleScope.launch {
			// Polls every 300 ms, at most nine times, until the interstitial ad has loaded
			val job = async(Dispatchers.Default) {
				val loops = 10
				var count = 0
				// count runs 1 to 9 with a 300 ms delay each time; when ++count reaches 10 the
				// loop stops, so the wait lasts at most about 2.7 s.
				while (interstitialAd == null && loops != ++count) {
					delay(300)
				}
			}
			job.await()
			// This runs back on the main thread, where lifecycleScope coroutines run. That scope
			// is cancelled if the activity is destroyed during the wait.
			interstitialAd?.let {
				it.show(this@SplashActivity)
			} ?: openMainActivity()
		}
	}

	private fun showConsentForm() {
		var privacyUrl: URL? = null
		try {
			privacyUrl = URL("https://policies.google.com/technologies/partner-sites")
		} catch (e: MalformedURLException) {
			// The error is logged and the builder receives a null privacy URL.
			Logger.error(e)
		}
		// Kept in the field because the listener's onConsentFormLoaded() reads consentForm.
		consentForm = ConsentForm.Builder(this, privacyUrl)
			.withListener(
				object : ConsentFormListener {
					override fun onConsentFormLoaded() {
						consentForm.show()
					}

					override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
						Logger.debug(
							"[Consent] onConsentFormClosed consentStatus = " + consentStatus + ", userPrefersAdFree="
									+ userPrefersAdFree
						)
						// Either ad option counts as consent: it is stored and the flow goes on to
						// the ads.
						if (ConsentStatus.PERSONALIZED == consentStatus
							|| ConsentStatus.NON_PERSONALIZED == consentStatus
						) {
							prefUtil.putString(
								PreferenceKey.PREF_EU_CONSENT.key, consentStatus.toString()
							)
							showAds()
						} else {
							SafeToast.makeText(
								this@SplashActivity,
								getString(R.string.msg_gdpr_consent),
								0
							).show()
							// With no choice made, the splash ends without opening MainActivity.
							finish()
						}
					}

					override fun onConsentFormError(errorDescription: String?) {
						Logger.debug("[Consent] onConsentFormError errorDescription = $errorDescription")
						// A form that can't load or show ends the splash as one closed without a choice.
						onConsentFormClosed(null, null)
					}

					override fun onConsentFormOpened() {}
				}
			)
			.withPersonalizedAdsOption()
			.withNonPersonalizedAdsOption()
			.build()
		// The form is shown from onConsentFormLoaded once this load completes.
		consentForm.load()
	}

	private fun openMainActivity() {
		val intent = Intent(this, MainActivity::class.java)
		// If MainActivity is already in the task, the activities above it are cleared instead of
		// stacking a new copy on top.
		intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
		startActivity(intent)
		finish()
	}

}
