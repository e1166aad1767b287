/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions in line with the user's
 * language, country, time zone and notification settings. doWork builds the wanted topic names and
 * compares them with the topics and token saved by the last run. The result is two pending lists,
 * one of removals and one of additions. It runs every removal before any addition through the
 * retry helpers, and subscribedTopics changes only when a call succeeds. finish writes the
 * version, token and resulting topics back to preferences, so the next run compares against what
 * actually took effect.
 */
package com.dorbetor.minifigscan.helpers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.billing.ApiHelper
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import java.util.ArrayList
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.pow

/**
 * Worker to manage Firebase Cloud Messaging topic subscriptions.
 */
class TopicRefreshWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    /**
     * Shared by both retry helpers; doWork fetches the token through its own getInstance call.
     */
    private val messaging = FirebaseMessaging.getInstance()
    /**
     * Both pending lists are filled by the diff in doWork, and each topic is dropped once it has
     * been tried, whether or not the call succeeded.
     */
    private val pendingSubscribe: ArrayList<String> = arrayListOf()
    private val pendingUnsubscribe: ArrayList<String> = arrayListOf()
    /**
     * Starts as a copy of the stored topics and changes only on successful calls; this is the list
     * that gets saved.
     */
    private var subscribedTopics: ArrayList<String> = arrayListOf()
    /**
     * Stays empty until step 6, and saveSubscribedTopics writes nothing while it is empty.
     */
    private val payload: MutableMap<String, Any> = mutableMapOf()

    companion object {
        // Integer division truncates toward zero, so +5:30 (19800000 ms) gives 5 h with a 1800000
        // ms remainder, which becomes "CUTC6". For -3:30, -3 h with a negative remainder becomes
        // "CUTC-2".
        fun getCurrentUtcOffset(): String {
            val totalOffsetMillis = TimeZone.getDefault().rawOffset + TimeZone.getDefault().getDSTSavings()
            val offsetHours = totalOffsetMillis / (1000 * 60 * 60)
            val remainderMillis = totalOffsetMillis % (1000 * 60 * 60)
            // Any partial hour bumps the offset by one
            val result: Int = offsetHours + (if (abs(remainderMillis) > 0) 1 else 0)
            return "CUTC" + (if (result == 0) "0" else result.toString())
        }

        // Same rounding as above but without the daylight amount; for example, +2:00 (7200000 ms)
        // has no remainder and gives "SUTC2".
        fun getStandardUtcOffset(): String {
            val totalOffsetMillis = TimeZone.getDefault().rawOffset
            val offsetHours = totalOffsetMillis / (1000 * 60 * 60)
            val remainderMillis = totalOffsetMillis % (1000 * 60 * 60)
            // Any partial hour bumps the offset by one
            val result: Int = offsetHours + (if (abs(remainderMillis) > 0) 1 else 0)
            return "SUTC" + (if (result == 0) "0" else result.toString())
        }
    }

    override suspend fun doWork(): Result {
        return try {
            // Leaving here, with an empty payload, keeps the stored state untouched.
            if (isStopped) return finish()

            // 1. Get Current Token
            val currentToken = FirebaseMessaging.getInstance().token.await()
            // No token means nothing to sync; the run reports success and saves nothing.
            if (currentToken.isNullOrEmpty()) return finish()

            // Initialised before any use; saveSubscribedTopics only reaches requirePersistence
            // after this point, because the payload fills later.
            ApiHelper.initPersistence(applicationContext)
            val persistence = ApiHelper.requirePersistence()

            // 2. Prepare Base Topic Prefixes
            val defaultLanguage = persistence.getDefaultLanguage()
            val countryCode = persistence.countryCode

            val baseLang = "garberex_scan_${defaultLanguage}_"
            val baseLangCountry = "garberex_scan_${defaultLanguage}_${countryCode}_"

            val baseLangTZCurrent = "garberex_scan_${defaultLanguage}_${getCurrentUtcOffset()}_"
            val baseLangTZStandard = "garberex_scan_${defaultLanguage}_${getStandardUtcOffset()}_"

            val langCountryCurrent = "garberex_scan_${defaultLanguage}_${countryCode}_${getCurrentUtcOffset()}_"
            val langCountryStandard = "garberex_scan_${defaultLanguage}_${countryCode}_${getStandardUtcOffset()}_"

            // 3. Load Stored State
            val storedData = persistence.getJsonMap(Persistance.DefaultsKey.SUBSCRIBED_TOPICS)
            // Missing or wrongly typed entries fall back to an empty list and "", so a first run
            // sees a changed token but has nothing to unsubscribe.
            val storedTopics = (storedData["topics"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            val storedToken = storedData["token"] as? String ?: ""

            // 4. Calculate Wanted Topics
            val wantedTopics = buildList(10) {
                // Each enabled suffix adds six names, so at most 6 + 6 + 2 + 3 = 17 topics are
                // wanted.
                fun addTopicVariants(suffix: String) {
                    add(baseLang + suffix)
                    add(baseLangCountry + suffix)
                    add(baseLangTZCurrent + suffix)
                    add(baseLangTZStandard + suffix)
                    add(langCountryCurrent + suffix)
                    add(langCountryStandard + suffix)
                }

                if (persistence.getSettingEnabled(Persistance.SettingsKey.RELEASES_AND_DEALS)) {
                    addTopicVariants(suffix = "releases_and_deals")
                }
                if (persistence.getSettingEnabled(Persistance.SettingsKey.PREVIEWS_AND_REVIEWS)) {
                    addTopicVariants(suffix = "previews_and_reviews")
                }

                // Both critical topics are wanted no matter what the settings say.
                add(baseLang + "critical")
                add(baseLangCountry + "critical")
                if (persistence.getSettingEnabled(Persistance.SettingsKey.NEW_SERIES_FOR_SCANS)) {
                    add(baseLang + "new_series_for_scans")
                }
                if (persistence.getSettingEnabled(Persistance.SettingsKey.OLD_SERIES_FOR_COLLECTION)) {
                    add(baseLang + "old_series_for_collection")
                }
                if (persistence.getSettingEnabled(Persistance.SettingsKey.NEW_APP_RELEASED)) {
                    add(baseLang + "new_app_released")
                }
            }

            // 5. Generate Sync Diff

            // De-sync conditions: Token changed
            if (storedToken != currentToken) {
                // Every topic held under the old token is queued for removal.
                pendingUnsubscribe.addAll(storedTopics)
                // The new token holds none of the stored topics: the wanted ones among them are
                // subscribed again after the unsubscriptions (the loop below adds only the others).
                pendingSubscribe.addAll(wantedTopics.filter { storedTopics.contains(it) })
            }

            // De-sync conditions: Stale topics
            storedTopics.forEach { topic ->
                if (!wantedTopics.contains(topic)) {
                    // With a changed token, a stale topic is queued here a second time.
                    pendingUnsubscribe.add(topic)
                }
            }

            // Re-sync conditions: New topics
            wantedTopics.forEach { topic ->
                if (!storedTopics.contains(topic)) {
                    pendingSubscribe.add(topic)
                }
            }

            // 6. Build Response Payload
            subscribedTopics = ArrayList(storedTopics)
            // The payload only takes values from this point on, which is what lets finish persist
            // progress made below.
            payload["version"] = "1"
            payload["token"] = currentToken
            payload["topics"] = subscribedTopics // List of strings

            // 7. Apply Un-Subscriptions
            ArrayList(pendingUnsubscribe).forEach { topic ->
                if (isStopped) return finish()

                // Removals run before additions so that a topic queued in both lists after a token
                // change ends up subscribed again rather than removed.
                val success = unsubscribeWithRetry(
                    topic = topic,
                    retryCount = 3,
                    delayMillis = 2000L
                )
                if (success) {
                    subscribedTopics.remove(topic)
                }
                // A failed removal stays in subscribedTopics, so the next run finds it stale and
                // tries again.
                pendingUnsubscribe.remove(topic)
            }

            // 8. Apply Subscriptions
            ArrayList(pendingSubscribe).forEach { topic ->
                if (isStopped) return finish()

                // A stop between topics still saves: topics not yet tried keep their old saved
                // state, so the next run's diff queues them again.
                val success = subscribeWithRetry(
                    topic = topic,
                    retryCount = 3,
                    delayMillis = 2000L
                )
                if (success) {
                    subscribedTopics.add(topic)
                }
                // A failed subscription is not added to subscribedTopics, so the next run sees it
                // as new again.
                pendingSubscribe.remove(topic)
            }

            finish()

        } catch (_: Exception) {
            // Any exception, including a failed token fetch, ends in failure; the payload is
            // written only if step 6 had been reached.
            finish(Result.failure())
        }
    }

    /**
     * Every exit from doWork passes through here, so saving and returning the result always happen
     * together.
     */
    private fun finish(result: Result = Result.success()): Result {
        saveSubscribedTopics(result)
        return result
    }

    fun saveSubscribedTopics(result: Result) {
        // An exit before step 6 has filled the payload keeps the stored token and topics.
        if (payload.isEmpty()) return
        payload["topics"] = subscribedTopics
        val persistence = ApiHelper.requirePersistence()
        val key = Persistance.DefaultsKey.SUBSCRIBED_TOPICS
        // JSONObject turns the topic list into a JSON array next to version and token, and it is
        // stored under the key name that step 3 reads back.
        val json = JSONObject(payload)
        val editor = persistence.mainPrefs.edit()
        editor.putString(key.name, json.toString())
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        editor.apply()
    }

    suspend fun subscribeWithRetry(
        topic: String,
        retryCount: Int,
        delayMillis: Long
    ): Boolean {
        return try {
            // Called with retryCount 3, this makes at most four attempts, with waits of 2000, 4000
            // and 8000 ms between them.
            messaging.subscribeToTopic(topic).await()
            true
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            if (retryCount > 0) {
                val exponent = 3 - retryCount
                // The exponent is 0, 1 and 2 for counts 3, 2 and 1, which doubles the wait each
                // time from delayMillis.
                val backoff = 2.0.pow(exponent).toLong() * delayMillis
                delay(backoff)

                // Stop retrying once the worker has been stopped
                if (isStopped) return false

                subscribeWithRetry(
                    topic = topic,
                    retryCount = retryCount - 1,
                    delayMillis = delayMillis
                )
            } else {
                false
            }
        }
    }

    suspend fun unsubscribeWithRetry(
        topic: String,
        retryCount: Int,
        delayMillis: Long
    ): Boolean {
        return try {
            // Same attempt and backoff schedule as subscribeWithRetry, applied to removal.
            messaging.unsubscribeFromTopic(topic).await()
            true
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            if (retryCount > 0) {
                val exponent = 3 - retryCount
                val backoff = 2.0.pow(exponent).toLong() * delayMillis
                delay(backoff)

                if (isStopped) return false

                unsubscribeWithRetry(
                    topic = topic,
                    retryCount = retryCount - 1,
                    delayMillis = delayMillis
                )
            } else {
                false
            }
        }
    }
}
