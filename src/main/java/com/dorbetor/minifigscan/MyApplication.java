/*
 * Runs at application start: sets up persistence, makes sure a single BillingManager exists for
 * the application context, then sets up the matcher.
 */
package com.dorbetor.minifigscan;

import app.billing.ApiHelper;
import app.billing.BillingManager;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class MyApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        ApiHelper.initPersistence(this);
        ApiHelper lock = BillingManager.apiHelper;
        // Double-checked locking on BillingManager.apiHelper: the recheck inside the lock stops
        // two threads that both saw null from each building its own manager.
        if (BillingManager.instance == null) {
            synchronized (lock) {
                if (BillingManager.instance == null) {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    BillingManager.instance = new BillingManager(applicationContext);
                }
            }
        }
        ApiHelper.initMatcher(this);
    }
}
