/*
 * Builds lookup tables that turn an enum's ordinal into a small case number for switch statements,
 * such as the one in SettingsChangeListener. Each table is sized to its enum's constant count, so
 * any constant left unmapped reads 0. The SettingsKey and DefaultsKey tables are published as
 * public static fields. All of this runs once, in the static initialiser, when the class is first
 * used.
 */
package app.billing;

import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey;
import com.dorbetor.minifigscan.helpers.Persistance.SettingsKey;

public abstract class SettingsKeyMaps {
    /**
     * Indexed by SettingsKey.ordinal(). Values 1 to 8 select a case, and 0 means no case.
     */
    public static final int[] $SwitchMap$com$dorbetor$minifigscan$helpers$Persistance$SettingsKey;
    /**
     * Indexed by DefaultsKey.ordinal(), with values running from 1 to 32.
     */
    public static final int[] $SwitchMap$com$dorbetor$minifigscan$helpers$Persistance$DefaultsKey;

    static {
        // Each assignment sits in its own try block. A constant missing from the enum at run time
        // raises NoSuchFieldError, which then leaves only that slot at 0 instead of failing
        // initialisation.
        int[] settingsMap = new int[SettingsKey.values().length];
        try {
            // FAVORITE_TYPE maps to 1, the case that notifies the favourite-type callbacks.
            settingsMap[SettingsKey.FAVORITE_TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // BLIND_MODE and MINIFIGS_LANGUAGE_CODE take 2 and 3, which SettingsChangeListener
            // handles together by reloading the repository.
            settingsMap[SettingsKey.BLIND_MODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            settingsMap[SettingsKey.MINIFIGS_LANGUAGE_CODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // The five notification settings take 4 to 8, which share one branch in
            // SettingsChangeListener.
            settingsMap[SettingsKey.NEW_SERIES_FOR_SCANS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            settingsMap[SettingsKey.OLD_SERIES_FOR_COLLECTION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            settingsMap[SettingsKey.RELEASES_AND_DEALS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            settingsMap[SettingsKey.PREVIEWS_AND_REVIEWS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // NEW_APP_RELEASED is the last mapped setting, and any other SettingsKey constant
            // reads 0.
            settingsMap[SettingsKey.NEW_APP_RELEASED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // The field is assigned only after every entry is set.
        $SwitchMap$com$dorbetor$minifigscan$helpers$Persistance$SettingsKey = settingsMap;
        // Case numbers follow the order of these statements, not the enum's declaration order, so
        // FIRST_DATE_SCAN_SUCCESS gets 1 whatever its ordinal.
        int[] defaultsMap = new int[DefaultsKey.values().length];
        try {
            // A DefaultsKey constant not listed here keeps 0 and so falls to a switch's default
            // branch.
            defaultsMap[DefaultsKey.FIRST_DATE_SCAN_SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_DATE_SCAN_ENTERED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_DATE_SCAN_SUCCESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_DATE_THANKS_DISPLAYED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_DATE_REVIEW.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_DATE_DONATION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.NUMBER_OF_DONATIONS_COFFEE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.NUMBER_OF_DONATIONS_GARBEREX.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.NUMBER_OF_DONATIONS_SET.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_DATE_DATA_DOWNLOADED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_DATE_DATA_REFRESHED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.SESSION_ID.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.SUCCESSFULLY_REPORTED_CODES.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.GARBEREX_COUNTER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.CAMERA_DEVICE_ID.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_DATE_LINK_CLICKED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_NEWS_PROTOCOL_VERSION.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_NEWS_READ_ID.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_NEWS_ID_AVAILABLE.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_DATE_FOLLOW.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.FAVORITE_ITEM.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.NOTIFICATIONS_REQUESTED.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.NOTIFICATIONS_REQUESTED_BY_SYSTEM.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.NOTIFICATIONS_DENIED.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.SUBSCRIBED_TOPICS.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.LAST_POSSIBLE_HEADLINES_STRING.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.FORCED_HEADLINES_STRING.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.READ_FLASH_HEADLINED_IDS.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.ADDITIONAL_NEWS_ASSOCIATIONS_STRING.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.NEWS_FILES_UPDATED_VERSION.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            defaultsMap[DefaultsKey.MORE_NEWS_IDS_READ.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        // As with the settings table, the field is assigned only after all 32 entries are filled.
        $SwitchMap$com$dorbetor$minifigscan$helpers$Persistance$DefaultsKey = defaultsMap;
        // Indexed by literal positions, not ordinals. Slot 0 gets 1, and slots 4, 1, 2 and 3 get 2
        // to 5. BlindMode needs at least five constants, because an out-of-range index is not
        // caught and would fail class initialisation.
        int[] optionMap = new int[BlindMode.values().length];
        // If BlindMode has more than five constants, the extra slots keep 0.
        try {
            optionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            optionMap[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            optionMap[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            optionMap[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            optionMap[3] = 5;
        } catch (NoSuchFieldError e) {}
        // Same scheme: slot 0 gets 1, slot 2 gets 2 and slot 1 gets 3. FavoriteType needs at
        // least three constants.
        int[] choiceMap = new int[FavoriteType.values().length];
        // If FavoriteType has more than three constants, slots beyond index 2 stay 0.
        try {
            choiceMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            choiceMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            choiceMap[1] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
