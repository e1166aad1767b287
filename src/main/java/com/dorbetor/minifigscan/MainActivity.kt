package com.dorbetor.minifigscan

import app.analytics.AnalyticsProvider

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey

import databinding.MainBinding

import app.util.ExecutorHolder
import app.util.SchedulerHolder

import receivers.TimezoneReceiver

import app.tasks.DeferredAction

import app.billing.ApiHelper
import app.billing.BillingManager
import app.billing.GarberexRepository
import app.billing.NotificationHelper
import app.billing.PermissionListener

import app.tasks.SwitchingTask

class MainActivity : AppCompatActivity(), PermissionListener {

    lateinit var binding: MainBinding
    lateinit var navController: NavController
    lateinit var bottomNav: BottomNavigationView
    var appBarConfiguration: AppBarConfiguration? = null

    val timezoneReceiver = TimezoneReceiver(2, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Install the splash screen (separate implementation on Android 12+)
        installSplashScreen()

        super.onCreate(savedInstanceState)
        // Accessing instance before the first onCreate throws, because it is lateinit. It then
        // holds the most recently created activity.
        instance = this
        val prefs = ApiHelper.requirePersistence()
        prefs.settingsPrefs.apply {
            // Unregistering first leaves one registration of the observer across repeated onCreate
            // calls.
            unregisterOnSharedPreferenceChangeListener(prefs.preferencesObserver)
            registerOnSharedPreferenceChangeListener(prefs.preferencesObserver)
        }
        AnalyticsProvider.initialize()

        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize Jetpack Navigation:
        // connect the navigation host with the bottom navigation bar
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        bottomNav = binding.bottomNavigation
        // The destination listener holds the bottom bar through a weak reference.
        NavigationUI.setupWithNavController(bottomNav, navController)
        val topLevelDestinations = setOf(
            R.id.home,
            R.id.collection,
            R.id.notifications_storage,
            R.id.inventory,
            R.id.universe_series
        )
        val destinationIds = HashSet<Int>()
        destinationIds.addAll(topLevelDestinations)
        appBarConfiguration = AppBarConfiguration.Builder(destinationIds).build()

        // Register the TIMEZONE_CHANGED intent to handle clock/timezone shifts.
        registerReceiver(timezoneReceiver, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))

        ExecutorHolder.getInstance()
            .listeners
            .add(this@MainActivity)

        // Create the notification channel and hand the Firebase messaging token to the notification helper
        val notificationHelper = ExecutorHolder.getInstance()
        val appContext = applicationContext
        // Notification channels exist only from API 26; older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = appContext.getString(R.string.message_channel_id)
            // Notification channel name
            val channelName = appContext.getString(R.string.news_title)
            val notificationManager = appContext.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT))
        }
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(SwitchingTask(notificationHelper, 12, appContext))

        NotificationHelper.reportPermissionStatus()

        // Start the news scheduler and its periodic refresh
        val newsManager = SchedulerHolder.getInstance()
        newsManager.refreshHeadlines(false)
        newsManager.loadAssociations()
        val deferredAction = DeferredAction(18)
        newsManager.periodicRefresh = deferredAction
        // The action is set before start(), so the first run has something to execute.
        deferredAction.action = Runnable { newsManager.refreshHeadlines(true) }
        deferredAction.start()

        // Registered on the application context, so it outlives this activity; onDestroy
        // unregisters only the activity's own timezoneReceiver.
        applicationContext.registerReceiver(
            newsManager.timezoneReceiver,
            IntentFilter(Intent.ACTION_TIMEZONE_CHANGED)
        )

        // Handles the launch intent; later intents arrive through onNewIntent.
        handleNotificationIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver(timezoneReceiver, ...) in onCreate.
        unregisterReceiver(timezoneReceiver)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleNotificationIntent(intent)
    }

    public override fun onPause() {
        super.onPause()
        // Stop the periodic news refresh while the activity is paused
        SchedulerHolder.getInstance().periodicRefresh?.let { deferredAction ->
            deferredAction.handler.removeCallbacks(deferredAction.runnable)
        }
    }

    public override fun onResume() {
        super.onResume()

        // Refresh purchase status when the user returns to the app:
        // connect to the store if disconnected (0), refresh purchases if connected (2)
        val billingManager = BillingManager.instance
            ?: throw IllegalStateException("Store not initialized")
        val billingClient = billingManager.billingClient
        // 0 starts a connection, 2 refreshes purchases, and any other value does nothing on this
        // resume.
        val connectionState = billingClient.connectionState
        if (connectionState != BillingClient.ConnectionState.DISCONNECTED) {
            if (connectionState == BillingClient.ConnectionState.CONNECTED) {
                billingManager.refreshPurchases()
            }
        } else {
            billingManager.billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        billingManager.refreshPurchases()
                        // Once connected, the three products' details are loaded: launchPurchaseFlow
                        // looks a product up among them, and the thanks tab follows.
                        billingManager.billingClient.queryProductDetailsAsync(billingManager.queryParams) { _, details ->
                            billingManager.productDetailsList = details
                            billingManager.notifyFragments()
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }

        // Re-subscribe to the current topic
        val notificationHelper = ExecutorHolder.getInstance()
        val currentTopic = notificationHelper.lastTopic
        // Skipped when no topic has been set yet.
        if (currentTopic != null) {
            notificationHelper.refreshTopicSubscription(this, currentTopic, false)
        }

        val curLang = ApiHelper.requirePersistence().getDefaultLanguage()
        val curCountry = ApiHelper.getCountryCode(applicationContext)
        // True if either the language or the country differs from the stored value.
        val stateChanged = (curLang != ApiHelper.requirePersistence().contentLanguage) ||
                (curCountry != ApiHelper.requirePersistence().countryCode)
        if (stateChanged) {
            // Store the new codes
            FirebaseCrashlytics.getInstance().setCustomKey("contentLanguage", curLang)
            // Both stores get the new codes before the repository is reloaded and cleared.
            FirebaseCrashlytics.getInstance().setCustomKey("countryCode", curCountry)
            ApiHelper.requirePersistence().contentLanguage = curLang
            ApiHelper.requirePersistence().countryCode = curCountry

            (GarberexRepository.instance
                ?: throw IllegalStateException("GarberexMatcher not initialized")).reload()
            (GarberexRepository.instance
                ?: throw IllegalStateException("GarberexMatcher not initialized")).clearState()
        }

        // Restart the periodic news refresh
        SchedulerHolder.getInstance().periodicRefresh?.start()
    }

    public override fun onStart() {
        super.onStart()
        // Check if notifications are currently enabled in the system settings.
        val notificationHelper = ExecutorHolder.getInstance()
        val isRequestedByApp =
            ApiHelper.requirePersistence().getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED)
        val notificationManager = getSystemService(NotificationManager::class.java)
        // Whether notifications are enabled for the app
        val hasPermission: Boolean = NotificationManagerCompat.from(this).areNotificationsEnabled()
        val isBlockedByAndroid =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+: Check the Runtime Permission (POST_NOTIFICATIONS)
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED
            } else false
        val isChannelMuted =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Verify if the system channel is set to IMPORTANCE_NONE (0)
                val channel = notificationManager?.getNotificationChannel(getString(R.string.message_channel_id))
                // A missing channel gives null here, which is not 0, so it is not treated as
                // muted.
                channel?.importance == NotificationManager.IMPORTANCE_NONE
            } else false
        // Any one of the channel being muted, the runtime permission being denied, or
        // notifications being disabled counts as blocked.
        val isBlocked = isChannelMuted || isBlockedByAndroid || !hasPermission
        if (!isBlocked) {
            // Notifications are allowed by the system
            ApiHelper.requirePersistence()
                .setFlag(true, DefaultsKey.NOTIFICATIONS_REQUESTED_BY_SYSTEM)
        }
        // First argument is true if the app already asked, the API level is below 33, or nothing
        // blocks notifications. Example: API 33, never asked, permission denied gives (false,
        // true).
        notificationHelper
            .updatePermissionState(
                isRequestedByApp || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || !isBlocked,
                isBlocked
            )

        val newsManager = SchedulerHolder.getInstance()
        // isUpdating is false only before the first onStart, so only later starts force a refresh
        // and set needsRefresh.
        if (newsManager.isUpdating) {
            newsManager.needsRefresh = true
            newsManager.refreshHeadlines(true)
        }
        newsManager.isUpdating = true
    }

    override fun onNotificationSettingsChanged() {
        val notificationHelper = ExecutorHolder.getInstance()
        notificationHelper.refreshTopicSubscription(applicationContext, notificationHelper.lastTopic, true)
    }

    override fun onPermissionChanged() {
    }

    /**
     * Shows the unread news count as a badge on the news tab; 0 hides it.
     */
    fun onNewsUpdated() {
        val count = SchedulerHolder.getInstance().getUnreadCount()
        val badge = bottomNav.getOrCreateBadge(R.id.notifications_storage)
        badge.number = count
        badge.isVisible = count > 0
    }

    /**
     * Passes the extras of the given intent, if any, to the notification helper.
     */
    private fun handleNotificationIntent(intent: Intent?) {
        // Returns without doing anything if there is no intent or it carries no extras.
        val extras: Bundle = intent?.extras ?: return
        ExecutorHolder.getInstance().handleNotificationClick(extras)
    }

    companion object {
        lateinit var instance: MainActivity
    }
}
