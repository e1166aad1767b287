package com.dorbetor.minifigscan;

import app.billing.GarberexRepository;
import core.AppPreferences;
import core.AppSettingsHolder;
import app.billing.BillingManager;

import android.app.Application;
import android.content.Context;

import q5.i;

public final class MyApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        AppPreferences.countryResolver.initialize(this);
        AppSettingsHolder preferences = BillingManager.preferences;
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
        GarberexRepository.prefsHolder.attach(this);
    }
}
