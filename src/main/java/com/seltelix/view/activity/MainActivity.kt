/*
 * Hosts the app's main screen: a navigation drawer, a two-tab pager (Map, Latest), a bottom banner
 * and a rewarded ad that can switch banners off. onCreate runs setup in a fixed order (components,
 * drawer, tabs), then fetches earthquake data and checks location permission. Fetched data is
 * parsed into earthquakeData and sent as a Bundle to the app's map and latest handlers. Location
 * permission leads to FCM token registration and a Do Not Disturb access check. MainHandler lets
 * other components ask this activity to exit, refresh, request permission or send a token. The
 * fields earthquakeData, loading and rewardAd are shared between the activity and its companion
 * helpers.
 */
package com.seltelix.view.activity

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.seltelix.earthquake.R
import com.seltelix.retrofit.ApiManager
import com.seltelix.retrofit.data.ResponseData
import com.seltelix.util.CommonUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ActivityMainBinding
import unnamed.AboutDialog
import unnamed.AdPolicy
import unnamed.AlarmDialog
import unnamed.BaseActivity
import unnamed.DrawerListAdapter
import unnamed.InfoDialog
import unnamed.LatestFragment
import unnamed.Logger
import unnamed.MagnitudeFilter
import unnamed.MainPagerAdapter
import unnamed.MapFragment
import unnamed.NativeAdDialog
import unnamed.OptionsDialog
import unnamed.PreferenceKey
import unnamed.SafeToast
import unnamed.SoundManager
import unnamed.VibrationHelper
import unnamed.WeakHandler
import unnamed.HandlerCode

class MainActivity : BaseActivity() {

    companion object {
        /**
         * Request codes that tell onRequestPermissionsResult which permission request a result
         * belongs to.
         */
        private const val PERMISSION_ACCESS_LOCATION = 5998
        private const val PERMISSION_ACCESS_LOCATION_FOR_NOTIFICATION = 5999

        /**
         * These companion helpers forward to private members, so MainHandler and the static
         * callbacks below reach the activity through one set of entry points.
         */
        private fun invokeRefresh(activity: MainActivity) {
            activity.fetchEarthquakeInfo()
        }

        private fun invokeLocationPermission(activity: MainActivity) {
            activity.requestLocationPermission()
        }

        private fun getEarthquakeData(activity: MainActivity): ResponseData {
            return activity.earthquakeData
        }

        private fun invokeCreateToken(activity: MainActivity) {
            activity.requestFcmToken()
        }

        private fun invokeSetupTabs(activity: MainActivity) {
            activity.setupViewPager()
        }

        private fun invokeInit(activity: MainActivity) {
            activity.initComponents()
        }

        private fun invokeSetupDrawer(activity: MainActivity) {
            activity.setupDrawer()
        }

        private fun setEarthquakeData(activity: MainActivity, data: ResponseData) {
            activity.earthquakeData = data
        }

        private fun setRewardAd(activity: MainActivity, ad: RewardedAd?) {
            activity.rewardAd = ad
        }

        private fun setLoading(activity: MainActivity, value: Boolean) {
            activity.loading = value
        }

        private fun invokeShowInfoDialog(activity: MainActivity) {
            activity.showInfoDialog()
        }

        // Registers the device with the server only when the FCM token differs from the stored one
        private fun sendFcmToken(
            activity: MainActivity,
            task: Task<String>
        ) {
            // A failed token task ends here without touching the stored token, so the next request
            // tries again.
            if (!task.isSuccessful) {
                return
            }

            val token = task.result
            val pToken = activity.prefUtil.getString(PreferenceKey.PREF_FCM.key, "")
            Logger.debug("Fcm token received")

            // The stored token is written only after a successful server response, at the
            // putString call below. After a failed registration the same token is therefore sent
            // again on the next request. After a success it is skipped until the token changes.
            if (token == null || token == pToken) return

            val service = ApiManager.getService()

            // The token is posted as a single multipart form field named "token".
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .build()

            service.registryDevice(requestBody).enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Logger.debug("[[]] sendFcmToken token onFailure ")
                    Logger.debug("[[]] ${t.message}")
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {

                    Logger.debug("response isSuccess = ${response.isSuccessful}")
                    if (response.isSuccessful) {
                        Logger.debug("response = ${response.body()}")

                        // Saving here, inside the success branch, is what makes the equality check
                        // above skip later identical tokens.
                        activity.prefUtil.putString(PreferenceKey.PREF_FCM.key, token)
                    } else {
                        Logger.debug("response fail errorBody [${response.errorBody()}]")
                        Logger.debug("response fail message [${response.message()}]")
                        Logger.debug("response fail code [${response.code()}]")
                        Logger.debug("response fail raw [${response.raw()}]")
                    }
                }
            })
        }

        /**
         * Maps drawer rows by position. Rows 1, 3, 6, 7 and 8 open dialogs and return early. Rows
         * 0, 2, 4 and 5 pick an activity and fall through to start it. For example, position 2
         * opens SetMyLocationActivity, and position 9 or higher does nothing.
         */
        private fun onDrawerItemClick(
            activity: MainActivity,
            binding: ActivityMainBinding,
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {

            var i: Intent? = null
            when (position) {
                0 -> i = Intent(activity, SettingActivity::class.java)
                1 -> {
                    OptionsDialog(activity, activity.app).show()
                    return
                }
                2 -> i = Intent(activity, SetMyLocationActivity::class.java)
                3 -> {
                    AlarmDialog(activity).show()
                    return
                }
                4 -> i = Intent(activity, LicenseActivity::class.java)
                5 -> i = Intent(activity, AdsActivity::class.java)
                6 -> {
                    AlertDialog.Builder(activity.self)
                        .setTitle(activity.getString(R.string.dialog_close_ads_title))
                        .setMessage(R.string.dialog_close_ads_desc)
                        .setNegativeButton(activity.getString(R.string.dialog_cancel)) { di, _ -> dismissDialog(di) }
                        .setPositiveButton(activity.getString(R.string.dialog_ok)) { di, _ ->
                            showRewardAd(
                                activity,
                                binding,
                                di
                            )
                        }
                        .create()
                        .show()
                    return
                }
                7 -> {
                    AboutDialog(activity).show()
                    return
                }
                8 -> {
                    activity.showInfoDialog()
                    return
                }
                else -> return
            }
            // Only the activity branches reach this line, and each of them sets i. CLEAR_TOP
            // closes any activities above an existing instance of the target in the task, so
            // repeated taps do not stack copies.
            i!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(i)
        }

        private fun dismissDialog(di: DialogInterface) {
            di.dismiss()
        }

        private fun showRewardAd(
            activity: MainActivity,
            binding: ActivityMainBinding,
            di: DialogInterface
        ) {
            // The reward callback runs onRewardEarned with the binding, so a granted reward can
            // hide the banner container.
            if (activity.rewardAd != null) {
                activity.rewardAd!!.show(activity) { rewardItem: RewardItem ->
                    onRewardEarned(
                        activity,
                        binding,
                        rewardItem
                    )
                }
                // A shown ad is used up, so the next one loads for a later tap.
                setRewardAd(activity, null)
                activity.loadRewardAd()
                return
            }

            // With no loaded ad, the user gets a failure toast and a load starts, so a later tap
            // can succeed.
            if (activity.rewardAd == null) {
                val err_fail_load_ads = activity.getString(R.string.err_fail_load_ads)
                SafeToast.makeText(activity, err_fail_load_ads, Toast.LENGTH_SHORT).show()
                activity.loadRewardAd()
            }
        }

        // A reward turns the banner ads off
        private fun onRewardEarned(
            activity: MainActivity,
            binding: ActivityMainBinding,
            rewardItem: RewardItem
        ) {
            val rewardAmount = rewardItem.amount
            // Only an amount of exactly 1 disables ads; any other amount leaves them on. The
            // app-wide flag set here is turned back on in onDestroy, so the effect lasts for this
            // activity's lifetime.
            if (rewardAmount == 1) {
                activity.app.setAdEnabled(false)
                val adViewContainer = binding.adViewContainer
                if (adViewContainer.visibility == View.VISIBLE) adViewContainer.visibility =
                    View.GONE
            }
        }
    }

    /**
     * Set in onCreate before any coroutine setup runs. Every method here that touches views
     * depends on it.
     */
    lateinit var binding: ActivityMainBinding
    private var pagerAdapter: MainPagerAdapter? = null
    /**
     * Registered with the app in initComponents and handed to the exit ad dialog. It is the route
     * by which other components post commands here.
     */
    private lateinit var mainHandler: MainHandler
    private lateinit var mSoundManager: SoundManager
    private lateinit var mVibeManager: VibrationHelper

    private lateinit var adsDialog: NativeAdDialog

    /**
     * Alias for the activity, usable inside anonymous objects and lambdas where this would mean
     * something else.
     */
    private val self = this

    /**
     * Holds the last parsed server response and starts as an empty ResponseData. A failed parse
     * leaves the previous value in place.
     */
    private var earthquakeData = ResponseData()
    /**
     * True while a fetch is in flight. Only onOptionsItemSelected reads it, to avoid overlapping
     * refreshes. Both callbacks clear it.
     */
    private var loading = false
    /**
     * Null until a load succeeds, and set back to null once an ad is shown.
     */
    private var rewardAd: RewardedAd? = null

    /**
     * Enqueues an asynchronous request. The result is parsed with Gson and forwarded to the two
     * registered listeners as a HANDLE_MAP_DATA_REFRESH message.
     */
    private fun fetchEarthquakeInfo() {
        loading = true

        val service = ApiManager.getService()
        val call = service.getEarthquakeInfo()

        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                Logger.debug("earthQuakeInfo onFailure")
                Logger.debug("earthQuakeInfo t = " + t.message)

                setLoading(this@MainActivity, false)
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                Logger.debug("earthQuakeInfo onResponse")
                Logger.debug("earthQuakeInfo response = " + response.body())

                setLoading(this@MainActivity, false)

                try {
                    val gson = Gson()
                    // Malformed JSON makes Gson throw. The exception goes to the catch below,
                    // which shows the retry toast.
                    setEarthquakeData(this@MainActivity, gson.fromJson(response.body(), ResponseData::class.java))

                    val bundle = Bundle()
                    // Both listeners get the same Bundle under the key "response". The map message
                    // is sent first, so a missing map listener also stops the latest listener from
                    // being notified.
                    bundle.putSerializable("response", getEarthquakeData(this@MainActivity))

                    // Both handlers must be registered; a missing one ends in the error toast below
                    val mapMsg = this@MainActivity.app.mapListener?.obtainMessage(HandlerCode.HANDLE_MAP_DATA_REFRESH.key, bundle)!!
                    this@MainActivity.app.mapListener?.sendMessage(mapMsg)

                    val latestMsg = this@MainActivity.app.latestListener?.obtainMessage(HandlerCode.HANDLE_MAP_DATA_REFRESH.key, bundle)!!
                    this@MainActivity.app.latestListener?.sendMessage(latestMsg)

                } catch (e: Exception) {
                    Logger.error(e)
                    SafeToast.makeText(this@MainActivity, "An error occurred while receiving data. Please refresh again.", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun checkNotificationPolicy() {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Below API 24 no check is made. On newer devices, missing access brings up a toast and
        // then the system settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // If the user has not granted the app Do Not Disturb access, prompt them to do so
            if (!notificationManager.isNotificationPolicyAccessGranted) {
                val ts_noti_permission_not_granted = getString(R.string.ts_noti_permission_not_granted)
                SafeToast.makeText(this, ts_noti_permission_not_granted, Toast.LENGTH_SHORT).show()

                startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
            }
        }
    }

    /**
     * If fine location is not yet granted, this asks for both fine and coarse, and the answer
     * arrives in onRequestPermissionsResult. If it is already granted, it goes straight to token
     * registration and the notification policy check.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                ), PERMISSION_ACCESS_LOCATION)
        } else {
            requestFcmToken()
            checkNotificationPolicy()
        }
    }

    private fun requestFcmToken() {
        // The token is fetched asynchronously. sendFcmToken decides whether it needs to go to the
        // server.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> sendFcmToken(this, task) }
    }

    /**
     * Tab order is Map then Latest. The adapter must be set before setupWithViewPager so the tabs
     * are built from its titles.
     */
    private fun setupViewPager() {

        pagerAdapter = MainPagerAdapter(supportFragmentManager)
        pagerAdapter!!.addFragment(MapFragment(), "Map")
        pagerAdapter!!.addFragment(LatestFragment(), "Latest")

        binding.viewPager.adapter = pagerAdapter

        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * Must run before setupDrawer and setupViewPager. It sets the toolbar the drawer toggle uses
     * and the drawer list adapter that the click listener works on.
     */
    private fun initComponents() {
        mainHandler = MainHandler(this)
        adsDialog = NativeAdDialog(this)

        app.setMainListener(mainHandler)

        mSoundManager = SoundManager.getInstance(this)
        mVibeManager = VibrationHelper.getInstance(this)

        setupToolbar()

        binding.drawerList.adapter = DrawerListAdapter(this)

        // Default magnitude filter when none is stored yet
        if (0.0f == prefUtil.getFloat(PreferenceKey.PREF_MAG_FILTER.key, 0.0F)) {
            prefUtil.putFloat(PreferenceKey.PREF_MAG_FILTER.key, MagnitudeFilter.MAG_40.value)
        }

        // Starts loading a rewarded ad early, so the close-ads drawer item usually has one ready.
        loadRewardAd()
    }

    /**
     * The checks run in order: an open drawer is closed first, then the exit ad is shown if
     * AdPolicy allows it, and only otherwise does the default back handling finish the activity.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (AdPolicy.shouldShowExitAd(this)) {
            // The dialog is given mainHandler, so it can post messages such as
            // HANDLE_EXIT_APPLICATION back to this activity.
            adsDialog.setExitHandler(mainHandler)
            adsDialog.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature has to come before setContentView; Android rejects it afterwards.
        window.requestFeature(Window.FEATURE_ACTION_BAR)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        // The withContext block runs the three setup steps in order before the refresh and the
        // permission check start. The refresh and the handlers it posts to therefore run after the
        // views and the adapter exist.
        lifecycleScope.launchWhenCreated {
            withContext(coroutineContext, {

                invokeInit(this@MainActivity)
                invokeSetupDrawer(this@MainActivity)
                invokeSetupTabs(this@MainActivity)
            })

            invokeRefresh(this@MainActivity)
            invokeLocationPermission(this@MainActivity)
        }

        lifecycleScope.launch {
            // The first launch shows the info dialog once. The flag is written right after, so
            // later launches skip it.
            if (!prefUtil.getBoolean(PreferenceKey.PREF_IS_NOT_FIRST_EXEC.key, false)) {
                invokeShowInfoDialog(this@MainActivity)
                prefUtil.putBoolean(PreferenceKey.PREF_IS_NOT_FIRST_EXEC.key, true)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Turns ads back on, which undoes a reward-based disable when this activity is destroyed.
        this.app.setAdEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any options menu item triggers a refresh. The loading flag turns a second tap during a
        // fetch into a toast instead of a parallel request.
        if (loading) {
            SafeToast.makeText(this, "earthquake data is loading.. please wait a second.. ", Toast.LENGTH_SHORT).show()
        } else {
            fetchEarthquakeInfo()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when(requestCode) {
            PERMISSION_ACCESS_LOCATION -> {
                // Any single grant counts. For example, coarse granted with fine denied still
                // notifies the map handler.
                if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                    this.app.mapListener?.sendEmptyMessage(HandlerCode.HANDLE_LOCATION_PERMISSION_GRANTED.key)
                    return
                }

                SafeToast.makeText(this, "Change location permissions to On", Toast.LENGTH_SHORT).show()
            }
            PERMISSION_ACCESS_LOCATION_FOR_NOTIFICATION -> {
                if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                    requestFcmToken()
                    checkNotificationPolicy()
                    return
                }

                SafeToast.makeText(this, "Change location permissions to On", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The banner is built only while ads are enabled and the container is not already visible.
        // After a reward sets it to GONE, the disabled flag stops it from coming back.
        if (this.app.isAdEnabled()) {
            if (binding.adViewContainer.visibility != View.VISIBLE) {
                CommonUtils.INSTANCE.setupAdView(
                    self,
                    createAdView(),
                    getString(R.string.admob_bottom_banner_key),
                    CommonUtils.INSTANCE.createAdSize(self, windowManager, binding.adViewContainer),
                    lifecycle,
                    binding.adViewContainer
                )
            }
        }

        // Clear the alert notification and silence its sound and vibration
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification id must match the id the alert was posted
        // with.
        notificationManager.cancel(this.app.notificationId)
        // Stops the alert's sound and vibration along with the notification cancelled above.
        mSoundManager.stop()
        mVibeManager.cancel()
    }

    private fun setupDrawer() {
        // The binding is passed along so that the close-ads row's reward path can reach the banner
        // container.
        binding.drawerList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> onDrawerItemClick(this, binding, parent, view, position, id) }

        // The toggle listener swaps the toolbar icon as the drawer opens and closes.
        binding.drawerLayout.addDrawerListener(
            DrawerToggleListener(
                binding,
                this,
                binding.drawerLayout,
                binding.toolbar
            )
        )
    }

    /**
     * A failed load only logs an error. rewardAd then stays null, and the next close-ads tap
     * triggers another load.
     */
    private fun loadRewardAd() {
        RewardedAd.load(self, getString(R.string.admob_reward_key), AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Logger.error("RewardAd Load Failed = " + loadAdError.code + " [" + loadAdError.message + "]")
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                // The loaded ad is stored for showRewardAd, which clears it after showing it.
                setRewardAd(this@MainActivity, rewardedAd)
            }
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp)
        binding.toolbar.title = getString(R.string.app_name)
        binding.toolbar.setTitleTextColor(Color.WHITE)
    }

    private fun showInfoDialog() {
        InfoDialog(this).show()
    }

    /**
     * Receives commands from other components through the app-registered handler. A null activity
     * means the reference is gone, and the message is dropped. Codes with no matching case are
     * ignored.
     */
    class MainHandler(mainActivity: MainActivity) : WeakHandler<MainActivity>(mainActivity) {
        override fun handleMessage(
            activity: MainActivity?,
            msg: Message
        ) {
            if (activity == null) {
                return
            }
            when {
                msg.what == HandlerCode.HANDLE_EXIT_APPLICATION.key -> {
                    // Finishes this activity and every activity below it in the same task
                    // affinity.
                    activity.finishAffinity()
                }
                msg.what == HandlerCode.HANDLE_MAIN_MAG_REFRESH.key -> {
                    invokeRefresh(activity)
                }
                msg.what == HandlerCode.HANDLE_MAIN_LOC_PERMISSION.key -> {
                    invokeLocationPermission(activity)
                }
                msg.what == HandlerCode.HANDLE_CREATE_TOKEN.key -> {
                    invokeCreateToken(activity)
                }
            }
        }

    }

    /**
     * Sets the navigation icon to a back arrow while the drawer is open and back to the menu icon
     * when it closes. Each change calls invalidateOptionsMenu so the menu is rebuilt.
     */
    private class DrawerToggleListener(private val binding: ActivityMainBinding, private val activity: MainActivity, layout: DrawerLayout, toolbar: Toolbar) : ActionBarDrawerToggle(activity, layout, toolbar,
                                                                                                                                   R.string.common_open_on_phone, R.string.app_name) {
        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)
            binding.toolbar.title = activity.getString(R.string.app_name)
            binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            activity.invalidateOptionsMenu()
        }


        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            binding.toolbar.title = activity.getString(R.string.app_name)
            binding.toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp)
            activity.invalidateOptionsMenu()
        }
    }

}
