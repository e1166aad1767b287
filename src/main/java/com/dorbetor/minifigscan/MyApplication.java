package com.dorbetor.minifigscan;

import q5.i;
import app.billing.GarberexRepository;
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
        ApiHelper preferences = BillingManager.apiHelper;
        // The second check inside the lock keeps two threads from both creating a BillingManager.
        if (BillingManager.instance == null) {
            synchronized (preferences) {
                if (BillingManager.instance == null) {
                    // Uses the application context so the manager is not tied to any one screen.
                    Context applicationContext = getApplicationContext();
                    i.d("getApplicationContext(...)", applicationContext);
                    BillingManager.instance = new BillingManager(applicationContext);
                }
            }
        }
        ApiHelper.initMatcher(this);
    }
}
