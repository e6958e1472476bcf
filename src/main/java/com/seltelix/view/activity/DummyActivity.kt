/*
 * Shows a notification dialog built from the launching intent's bundle, then an optional
 * fullscreen ad, then closes the app's task after stopping sound and vibration and cancelling the
 * app's notification. onCreate starts loading the ad before it shows the dialog. When the dialog
 * is dismissed, the ad is shown if it has loaded by then; otherwise the app exits at once. Both ad
 * content callbacks and onDestroy end in exitApp.
 */
package com.seltelix.view.activity

import android.app.NotificationManager
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.seltelix.earthquake.R
import com.seltelix.util.CommonUtils
import unnamed.ActivityDummyBinding
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import unnamed.AdFailure
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.FullscreenAd
import unnamed.FullscreenAdLoadCallback
import unnamed.FullscreenContentCallback
import unnamed.Logger
import unnamed.NotificationDialog
import unnamed.NotificationKey
import unnamed.SoundManager
import unnamed.VibrationHelper

class DummyActivity : BaseActivity() {

	/**
	 * Set only in onAdLoaded. It stays null when ads are off, the device is offline or the load
	 * fails, and dismissing the dialog then exits directly.
	 */
	private var interstitialAd: FullscreenAd? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		DataBindingUtil.setContentView<ActivityDummyBinding>(
			this, R.layout.activity_dummy
		)
		initialize()
		showNotificationDialog()
	}

	/**
	 * Back is swallowed, so the user leaves through the notification dialog.
	 */
	override fun onBackPressed() {	}

	/**
	 * Without an ad the screen stays until the notification dialog is dismissed.
	 */
	private fun initialize() {
		if (app.isAdEnabled() && AppUtils.isNetworkAvailable(this)) {
			loadAndShowAd()
		}
	}

	private fun loadAndShowAd() {
		if (CommonUtils.INSTANCE.isAdsAllowed && app.isAdEnabled() && AppUtils.isNetworkAvailable(this)) {
			// The loaded ad is only stored here, not shown; showInterstitialOrExit shows it once
			// the dialog closes.
			FullscreenAd.load(
				this,
				getString(R.string.admob_fullscreen_key),
				AdRequest.Builder().build(), object : FullscreenAdLoadCallback() {
					override fun onAdFailedToLoad(adError: LoadAdError) {
						Logger.error("onAdFailedToLoad adError = " + adError.message)
						// The dialog's dismissal then exits without an ad.
					}

					override fun onAdLoaded(ad: FullscreenAd) {
						this@DummyActivity.interstitialAd = ad
						this@DummyActivity.interstitialAd
							?.setContentCallback(object : FullscreenContentCallback() {
								override fun onAdDismissed() {
									exitApp()
								}

								override fun onAdFailedToShowFullScreenContent(adError: AdFailure) {
									Logger.error("onAdFailedToShowFullScreenContent adError = " + adError.message)
									exitApp()
								}
							})
					}
				})
		}
	}

	private fun showNotificationDialog() {
		// The launching intent must carry a Bundle under NOTI_DIALOG's key; without one the !!
		// throws and onCreate fails.
		val bundle: Bundle = intent.getBundleExtra(NotificationKey.NOTI_DIALOG.value)!!
		val notificationDialog = NotificationDialog(this, bundle).also {
			it.setOnDismissListener { showInterstitialOrExit() }
		}
		notificationDialog.show()
	}

	private fun showInterstitialOrExit() {
		// If the dialog is dismissed before the load finishes, this is still null and the app
		// exits without the ad.
		interstitialAd?.let {
			it.show(this)
		} ?: exitApp()
	}

	/**
	 * Stops sound and vibration through their application-context singletons and cancels the
	 * notification with app.notificationId. It then finishes this activity and those below it in
	 * the task.
	 */
	private fun exitApp() {
		SoundManager.getInstance(this.applicationContext).release()
		VibrationHelper.getInstance(this.applicationContext).cancel()
		val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
		notificationManager.cancel(app.notificationId)
		finishAffinity()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Runs the same cleanup when the activity is destroyed some other way, so sound and
		// vibration don't outlive it.
		exitApp()
	}

}
