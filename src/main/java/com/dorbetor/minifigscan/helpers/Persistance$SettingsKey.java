package com.dorbetor.minifigscan.helpers;

import A2.v7;

import androidx.annotation.Keep;

import j5.a_2;

@Keep
public enum Persistance$SettingsKey {

    BLIND_MODE,  MINIFIGS_LANGUAGE_CODE, FAVORITE_TYPE,

    NEW_SERIES_FOR_SCANS,  OLD_SERIES_FOR_COLLECTION,  RELEASES_AND_DEALS,
    PREVIEWS_AND_REVIEWS,

    NEW_APP_RELEASED;

    /**
     * Built once at class load from values(), in declaration order.
     */
    private static final a_2 $ENTRIES = v7.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
