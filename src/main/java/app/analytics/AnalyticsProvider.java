/*
 * getAnalytics builds the instance on first use, so persistence must hold its context by then.
 * Calling initialize earlier only builds the instance sooner.
 */
package app.analytics;

import app.billing.ApiHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the app's FirebaseAnalytics instance, built on the application context that the
 * persistence singleton keeps.
 */
public final class AnalyticsProvider {
    public static FirebaseAnalytics analytics;

    public static void initialize() {
        analytics = FirebaseAnalytics.getInstance(ApiHelper.requirePersistence().context);
    }

    public static FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            initialize();
        }
        return analytics;
    }
}
