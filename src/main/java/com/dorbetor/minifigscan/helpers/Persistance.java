/*
 * Names the keys of two preference files as two enums. Each enum also gives a getEntries list,
 * built once from values(). The list follows declaration order, so moving a constant changes both
 * its ordinal and its index in getEntries.
 */
package com.dorbetor.minifigscan.helpers;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Keys of the two preference files: DefaultsKey for MainSharedPreferences, SettingsKey for the
 * settings screen's file.
 */
public final class Persistance {

    /**
     * There are 32 constants here. getEntries().get(0) is FIRST_DATE_SCAN_SUCCESS and index 31 is
     * MORE_NEWS_IDS_READ.
     */
    @Keep
    public enum DefaultsKey {

        FIRST_DATE_SCAN_SUCCESS,  LAST_DATE_SCAN_ENTERED, LAST_DATE_SCAN_SUCCESS,  LAST_DATE_THANKS_DISPLAYED,
        LAST_DATE_REVIEW,  LAST_DATE_DONATION,  NUMBER_OF_DONATIONS_COFFEE,   NUMBER_OF_DONATIONS_GARBEREX,
        NUMBER_OF_DONATIONS_SET,  GARBEREX_COUNTER,  LAST_DATE_DATA_REFRESHED,
        LAST_DATE_DATA_DOWNLOADED,  LAST_DATE_DATA_REFRESHED_SUCCESS,  SESSION_ID,
        SUCCESSFULLY_REPORTED_CODES,   CAMERA_DEVICE_ID,   LAST_DATE_FOLLOW,
        LAST_DATE_LINK_CLICKED,  NEWS_FILES_UPDATED_VERSION,  LAST_NEWS_PROTOCOL_VERSION,
        LAST_NEWS_READ_ID,  LAST_NEWS_ID_AVAILABLE,    FAVORITE_ITEM,
        NOTIFICATIONS_REQUESTED,  NOTIFICATIONS_REQUESTED_BY_SYSTEM,  NOTIFICATIONS_DENIED,  SUBSCRIBED_TOPICS,
        LAST_POSSIBLE_HEADLINES_STRING,  ADDITIONAL_NEWS_ASSOCIATIONS_STRING,
        FORCED_HEADLINES_STRING,  READ_FLASH_HEADLINED_IDS,  MORE_NEWS_IDS_READ;

        /**
         * Built once at class load from values(), in declaration order.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        /**
         * Returns the same read-only list on every call, with constants indexed by ordinal.
         */
        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }

    /**
     * There are eight constants here. getEntries().get(0) is BLIND_MODE and index 7 is
     * NEW_APP_RELEASED.
     */
    @Keep
    public enum SettingsKey {

        BLIND_MODE,  MINIFIGS_LANGUAGE_CODE, FAVORITE_TYPE,

        NEW_SERIES_FOR_SCANS,  OLD_SERIES_FOR_COLLECTION,  RELEASES_AND_DEALS,
        PREVIEWS_AND_REVIEWS,

        NEW_APP_RELEASED;

        /**
         * Built once at class load from values(), in declaration order.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }
}
