/*
 * Stores and reads app state in two Android SharedPreferences files: app data such as favorites,
 * per-item counters, timestamps, news ids and JSON lists go to MainSharedPreferences, and user
 * settings are read from the default settings file. Keys are either enum names or a fixed prefix
 * joined to an item id, and almost every write goes through putValue, which accepts only five
 * value types. Several news getters keep what they read in fields, so later calls skip the
 * preference file. setCounter and importCsvWithRollback notify the registered ScanCallback
 * listeners. CSV export, clearing and import all walk the series list of
 * GarberexRepository.instance, so that repository must be set before any of them runs.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.dorbetor.minifigscan.helpers.Persistance;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.dorbetor.minifigscan.R;

public final class AppPreferences {
    /**
     * Volatile, so a write from one thread is seen by reads on other threads.
     */
    public static volatile AppPreferences instance;
    public static final ApiHelper apiHelper = ApiHelper.INSTANCE;

    public final Context context;
    /**
     * Set in the constructor from the default content language resource, not from a stored
     * setting.
     */
    public String contentLanguage;
    public String countryCode;
    public final SharedPreferences settingsPrefs;
    public final SharedPreferences mainPrefs;
    public final SettingsChangeListener preferencesObserver;
    public boolean syncPending;
    /**
     * Null means not loaded yet; getForcedHeadlines fills it on first call and later calls return
     * the same list.
     */
    public Object cachedForcedHeadlines;
    /**
     * Holds either the list last passed to setReadMoreNewsIds or the list parsed by
     * getReadMoreNewsIds.
     */
    public Object cachedReadMoreNewsIds;
    public Object cachedReadHeadlineIds;
    /**
     * Null until getLastReadNewsId runs; after that the getter returns this value without reading
     * the preference file.
     */
    public Integer cachedLastReadId;
    public Integer cachedLastAvailableId;
    public Integer cachedNewsProtocolVersion;
    public Integer cachedNewsFilesVersion;
    public String cachedPossibleHeadlines;
    public String cachedAssociations;
    /**
     * Holds ScanCallback objects; callers cast each element, so any other element type makes a
     * notification loop throw ClassCastException.
     */
    public final ArrayList listeners;

    /**
     * Arrays.asList returns a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List supportedLanguages;

    /**
     * Item ids and series names share this key space; for example "42" gives the key
     * "FAVORITE_ITEM_42".
     */
    public static String favoriteKey(String itemId) {
        return "FAVORITE_ITEM_".concat(itemId);
    }

    /**
     * For example the id "abc" gives the key "GARBEREX_COUNTER_abc", which getCounter, setCounter,
     * importCsv and clearCounters all use.
     */
    public static String counterKey(String garberexId) {
        return "GARBEREX_COUNTER_".concat(garberexId);
    }

    static {
        supportedLanguages = Arrays.asList(new String[]{"", "en", "fr", "it", "de", "es", "da", "zh-Hans", "ja", "pl", "nl"});
    }

    /**
     * Both preference files must be opened before the crash-report keys are set, because
     * getSettingEnabled reads settingsPrefs. listeners is assigned last, so nothing earlier in the
     * constructor may notify listeners.
     */
    public AppPreferences(Context context) {
        this.context = context;
        SharedPreferences mainPrefs = context.getSharedPreferences("MainSharedPreferences", Context.MODE_PRIVATE);
        // Throws NullPointerException if the platform returned null, so mainPrefs is never null
        // afterwards.
        Intrinsics.checkNotNullExpressionValue(mainPrefs, "getSharedPreferences(...)");
        this.mainPrefs = mainPrefs;
        // This file name is the one the default shared preferences use, so settings screens write
        // here. App data lives in MainSharedPreferences.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(preferences, "getDefaultSharedPreferences(...)");
        this.settingsPrefs = preferences;
        // Needs context to be assigned first, because getDefaultLanguage reads a string resource
        // through it.
        this.contentLanguage = getDefaultLanguage();
        this.countryCode = ApiHelper.getCountryCode(context);
        this.preferencesObserver = new SettingsChangeListener(this);

        // Each custom key is attached to later crash reports; boolean settings are sent as the
        // strings "true" or "false".
        FirebaseCrashlytics.getInstance().setCustomKey("contentLanguage", contentLanguage);
        FirebaseCrashlytics.getInstance().setCustomKey("countryCode", countryCode);
        // A notification setting that was never stored counts as enabled, so a fresh install
        // reports "true" for all five.
        FirebaseCrashlytics.getInstance().setCustomKey("notif_newSeries", getSettingEnabled(Persistance.SettingsKey.NEW_SERIES_FOR_SCANS) ? "true" : "false");
        FirebaseCrashlytics.getInstance().setCustomKey("notif_oldSeries", getSettingEnabled(Persistance.SettingsKey.OLD_SERIES_FOR_COLLECTION) ? "true" : "false");
        FirebaseCrashlytics.getInstance().setCustomKey("notif_releasesAndDeals", getSettingEnabled(Persistance.SettingsKey.RELEASES_AND_DEALS) ? "true" : "false");
        FirebaseCrashlytics.getInstance().setCustomKey("notif_previewsAndReviews", getSettingEnabled(Persistance.SettingsKey.PREVIEWS_AND_REVIEWS) ? "true" : "false");
        FirebaseCrashlytics.getInstance().setCustomKey("notif_newAppReleased", getSettingEnabled(Persistance.SettingsKey.NEW_APP_RELEASED) ? "true" : "false");

        this.listeners = new ArrayList();
    }

    /**
     * Only String, Integer, Long, Float and Boolean are accepted; the type decides which typed put
     * is used, and a later typed get with a different type throws ClassCastException.
     */
    public final void putValue(String keyname, Object value) {
        Intrinsics.checkNotNullParameter(keyname, "keyname");
        SharedPreferences.Editor editor = mainPrefs.edit();
        if (value instanceof String) {
            editor.putString(keyname, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(keyname, ((Number) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(keyname, ((Number) value).longValue());
        } else if (value instanceof Float) {
            editor.putFloat(keyname, ((Number) value).floatValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(keyname, ((Boolean) value).booleanValue());
        } else {
            // A null value also ends here, because instanceof is false for null, and nothing is
            // written.
            throw new IllegalArgumentException("Unsupported value type");
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a following read already sees the new value.
        editor.apply();
    }

    /**
     * Returns the value stored under the enum's name in whatever type it was written, or null when
     * the key is absent.
     */
    public final Object getRawValue(final Persistance.DefaultsKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Keys whose mapped case is between 1 and 32 all read the same way; any other mapped value
        // throws NoWhenBranchMatchedException.
        switch (SettingsKeyMaps.$SwitchMap$com$dorbetor$minifigscan$helpers$Persistance$DefaultsKey[key.ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                return mainPrefs.getAll().get(key.name());
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Same lookup as getRawValue but on the settings file; only keys mapped to cases 1 to 8 are
     * read.
     */
    public final Object getRawSetting(final Persistance.SettingsKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        switch (SettingsKeyMaps.$SwitchMap$com$dorbetor$minifigscan$helpers$Persistance$SettingsKey[key.ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return settingsPrefs.getAll().get(key.name());
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /** Reads a JSON object stored under the key; JSON arrays among its values become lists. */
    public final Map getJsonMap(Persistance.DefaultsKey key) {
        // Returned both for a missing key and for text that is not a valid JSON object, so callers
        // cannot tell the two apart.
        Map emptyMap = Collections.emptyMap();
        Intrinsics.checkNotNullParameter(key, "key");
        String keyname = key.name();
        // SharedPreferences.getString throws ClassCastException if a non-string value is stored
        // under this key; that exception is not caught here.
        String string = mainPrefs.getString(keyname, null);
        if (string != null) {
            try {
                JSONObject object = new JSONObject(string);
                Iterator<String> keys = object.keys();
                Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
                Sequence sequence = SequencesKt.asSequence(keys);
                // A LinkedHashMap keeps the keys in the order the JSONObject iterator yields them.
                Map map = new LinkedHashMap();
                for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
                    Object name = iterator.next();
                    Object value = object.get((String) name);
                    // Only top-level arrays become lists; their elements and any nested JSONObject
                    // are kept as they are. For example {"a":[1,2],"b":"x"} gives a=[1, 2] and
                    // b="x".
                    if (value instanceof JSONArray) {
                        int length = ((JSONArray) value).length();
                        ArrayList list = new ArrayList(length);
                        for (int i = 0; i < length; i++) {
                            list.add(((JSONArray) value).get(i));
                        }
                        value = list;
                    }
                    map.put(name, value);
                }
                return map;
            } catch (JSONException e) {
                // A parse error anywhere discards the whole map rather than returning the entries
                // read so far.
                return emptyMap;
            }
        }
        return emptyMap;
    }

    /**
     * The value comes first and the key second, the reverse of putValue.
     */
    public final void putDefault(Object value, final Persistance.DefaultsKey key) {
        putValue(key.name(), value);
    }

    /**
     * A key that was never written counts as enabled; a stored non-boolean value makes getBoolean
     * throw ClassCastException.
     */
    public final boolean getSettingEnabled(Persistance.SettingsKey key) {
        String string = key.name();
        SharedPreferences preferences = settingsPrefs;
        if (!preferences.contains(string)) {
            return true;
        }
        return preferences.getBoolean(key.name(), true);
    }

    /**
     * Ordinal 0 gives 0.18 when detailed, ordinals 1 and 2 give 0.25 when detailed, and every type
     * gives 0.1 when not detailed; for example ordinal 1 with detailed true returns 0.25.
     */
    public final double getFavoriteRatio(boolean detailed) {
        int ordinal = getFavoriteType().ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    // Reached for any ordinal above 2.
                    throw new NoWhenBranchMatchedException();
                }
                return detailed ? 0.25d : 0.1d;
            }
            return detailed ? 0.25d : 0.1d;
        }
        return detailed ? 0.18d : 0.1d;
    }

    /**
     * The setting holds a decimal code as a string and falls back to a resource default when it is
     * absent or not a string. Integer.parseInt throws NumberFormatException on non-numeric text,
     * and the type is matched by its code field, not by its ordinal.
     */
    public final FavoriteType getFavoriteType() {
        Object raw = getRawSetting(Persistance.SettingsKey.FAVORITE_TYPE);
        String value = raw instanceof String ? (String) raw : null;
        if (value == null) {
            value = context.getResources().getString(R.string.default_favorite_type);
        }
        Intrinsics.checkNotNullParameter(value, "value");
        int code = Integer.parseInt(value);
        Object found = null;
        Iterator iterator = FavoriteType.ALL.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (((FavoriteType) next).code == code) {
                found = next;
                break;
            }
        }
        final FavoriteType favoriteType = (FavoriteType) found;
        if (favoriteType == null) {
            // A numeric code that matches no FavoriteType is rejected here rather than defaulted.
            throw new IllegalArgumentException("Invalid type: " + code);
        }
        return favoriteType;
    }

    /**
     * Uses the same ordinal order as getFavoriteRatio and returns the ARGB int that
     * Color.parseColor builds from each literal.
     */
    public final int getFavoriteColor() {
        final int ordinal = this.getFavoriteType().ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    return Color.parseColor("#FF590CE5");
                }
                throw new NoWhenBranchMatchedException();
            }
            return Color.parseColor("#FFEA3323");
        }
        return Color.parseColor("#FFF8D147");
    }

    /**
     * Checks only the app data file, not the settings file.
     */
    public final boolean hasKey(Persistance.DefaultsKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return mainPrefs.contains(key.name());
    }

    public final void setFlag(boolean enabled, Persistance.DefaultsKey key) {
        final SharedPreferences.Editor editor = mainPrefs.edit();
        editor.putBoolean(key.name(), enabled);
        editor.apply();
    }

    /**
     * A missing flag is written as false before false is returned, so after the first call hasKey
     * reports the key as present.
     */
    public final boolean getFlag(Persistance.DefaultsKey key) {
        String string = key.name();
        SharedPreferences preferences = mainPrefs;
        if (!preferences.contains(string)) {
            setFlag(false, key);
            return false;
        }
        return preferences.getBoolean(key.name(), false);
    }

    /**
     * Same parsing as getFavoriteType: a string code with a resource default, parseInt, a match on
     * the code field, and IllegalArgumentException for an unknown code.
     */
    public final BlindMode getBlindMode() {
        Object raw = getRawSetting(Persistance.SettingsKey.BLIND_MODE);
        String value = raw instanceof String ? (String) raw : null;
        if (value == null) {
            value = context.getResources().getString(R.string.default_blind_mode);
        }
        Intrinsics.checkNotNullParameter(value, "value");
        int code = Integer.parseInt(value);
        Object found = null;
        Iterator iterator = BlindMode.ALL.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (((BlindMode) next).code == code) {
                found = next;
                break;
            }
        }
        final BlindMode blindMode = (BlindMode) found;
        if (blindMode == null) {
            throw new IllegalArgumentException("Invalid type: " + code);
        }
        return blindMode;
    }

    /** Imports the CSV; if that fails, the previously exported data is restored. */
    public final void importCsvWithRollback(String csv) {
        // exportCsv needs the repository, so a missing repository throws here before any stored
        // data changes.
        final String backup = exportCsv();
        try {
            // Clearing first means items that the new CSV does not mention end up with no favorite
            // and no counter.
            clearCounters();
            importCsv(csv);
            // Listeners get onDataImported only after the whole import succeeded.
            ArrayList listeners = this.listeners;
            int size = listeners.size();
            int i = 0;
            while (i < size) {
                Object listener = listeners.get(i);
                i++;
                ((ScanCallback) listener).onDataImported();
            }
        } catch (Exception e) {
            // A failure anywhere in the try block, including a listener throwing, clears the
            // partial import and imports the backup. If the restore itself throws, that exception
            // is the one that propagates.
            clearCounters();
            importCsv(backup);
            // The original exception reaches the caller after the old data is back.
            throw e;
        }
    }

    /**
     * Stores epoch milliseconds as a Long, the only stored type isExpired treats as a timestamp.
     */
    public final void recordTimestamp(Persistance.DefaultsKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        final Long now = System.currentTimeMillis();
        putValue(key.name(), now);
    }

    /**
     * Returns true when the stored time plus amount units lies before now, both taken in the
     * system default time zone. For example a time of 10:00 with amount 2 and unit HOURS counts as
     * expired from 12:00 on. A missing or non-Long value returns defaultValue.
     */
    public final boolean isExpired(Persistance.DefaultsKey key, ChronoUnit unit, final long amount, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(unit, "component");
        final Object raw = getRawValue(key);
        Long ts = raw instanceof Long ? (Long) raw : null;
        if (ts != null) {
            final long currentTimeMillis = System.currentTimeMillis();
            // A timestamp in the future is clamped to now and stored again.
            if (ts > currentTimeMillis) {
                ts = currentTimeMillis;
                putValue(key.name(), ts);
            }
            final LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(ts), ZoneId.systemDefault());
            // LocalDateTime.plus throws UnsupportedTemporalTypeException for units it does not
            // support, such as ChronoUnit.FOREVER.
            return localDateTime.plus(amount, unit).compareTo(LocalDateTime.now()) < 0;
        }
        return defaultValue;
    }

    /**
     * A missing counter or a value stored in another type both read as 0.
     */
    public final int getCounter(String minfigId) {
        Intrinsics.checkNotNullParameter(minfigId, "minfigId");
        String keyname = counterKey(minfigId);
        Intrinsics.checkNotNullParameter(keyname, "keyname");
        Object raw = mainPrefs.getAll().get(keyname);
        Integer value = raw instanceof Integer ? (Integer) raw : null;
        return value != null ? value : 0;
    }

    /**
     * Stores the value even when it is 0, unlike importCsv, which removes the key in that case.
     * Each listener then gets onCounterChanged with the same item and source.
     */
    public final void setCounter(int newValue, ReportState garberex, ChangeSource source) {
        final ReportState garberex2 = garberex;
        // A null garberex is ignored: nothing is stored and no listener is called.
        if (garberex == null) {
            return;
        }
        Integer value = newValue;
        putValue(counterKey(garberex.code), value);
        ArrayList listeners = this.listeners;
        int size = listeners.size();
        int i = 0;
        // The size is read once before the loop, so a listener added during a callback is not
        // called in this pass.
        while (i < size) {
            Object listener = listeners.get(i);
            i++;
            ((ScanCallback) listener).onCounterChanged(garberex2, source);
        }
    }

    /**
     * Only a stored Boolean true counts; a missing key or any other type gives false.
     */
    public final boolean isFavorite(String itemId) {
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        String keyname = favoriteKey(itemId);
        Intrinsics.checkNotNullParameter(keyname, "keyname");
        final Object value = mainPrefs.getAll().get(keyname);
        final Boolean b = value instanceof Boolean ? (Boolean) value : null;
        return b != null && b;
    }

    /**
     * Turning a favorite off removes the key instead of storing false, so exportCsv and isFavorite
     * both see it as absent.
     */
    public final void setFavorite(String itemId, boolean inFavorites) {
        if (inFavorites) {
            Boolean value = inFavorites;
            putValue(favoriteKey(itemId), value);
        }
        else {
            String keyname = favoriteKey(itemId);
            Intrinsics.checkNotNullParameter(keyname, "keyname");
            SharedPreferences.Editor editor = mainPrefs.edit();
            editor.remove(keyname);
            editor.apply();
        }
    }

    /**
     * Comes only from resources and does not depend on any stored setting.
     */
    public final String getDefaultLanguage() {
        String string = context.getString(R.string.default_content_language);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * Reads the stored Integer once, treats a missing value as 0, and caches the result, including
     * 0, for later calls.
     */
    public final int getLastAvailableNewsId() {
        final Integer cachedLastAvailableId = this.cachedLastAvailableId;
        if (cachedLastAvailableId != null) {
            return cachedLastAvailableId;
        }
        Object raw = getRawValue(Persistance.DefaultsKey.LAST_NEWS_ID_AVAILABLE);
        final Integer n = raw instanceof Integer ? (Integer) raw : null;
        final int value = n != null ? n : 0;
        this.cachedLastAvailableId = value;
        return value;
    }

    /**
     * Same caching rule as getLastAvailableNewsId but for the last read news id.
     */
    public final int getLastReadNewsId() {
        final Integer cachedLastReadId = this.cachedLastReadId;
        if (cachedLastReadId != null) {
            return cachedLastReadId;
        }
        Object raw = getRawValue(Persistance.DefaultsKey.LAST_NEWS_READ_ID);
        final Integer n = raw instanceof Integer ? (Integer) raw : null;
        final int value = n != null ? n : 0;
        this.cachedLastReadId = value;
        return value;
    }

    /**
     * Returns null when the key is absent or not a string, and otherwise a new list built from a
     * JSON array of strings.
     */
    public final ArrayList getStringList(Persistance.DefaultsKey key) {
        try {
            Object raw = getRawValue(key);
            final String s = raw instanceof String ? (String) raw : null;
            if (s == null) {
                return null;
            }
            final JSONArray jsonArray = new JSONArray(s);
            final ArrayList list = new ArrayList();
            final int length = jsonArray.length();
            int i = 0;
            while (i < length) {
                final String string = jsonArray.getString(i);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                list.add(string);
                ++i;
            }
            return list;
        }
        catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword is there only for the compiler, and a
            // JSONException reaches the caller unwrapped even though it is not declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A missing key is cached as an empty immutable list, so later calls keep returning it without
     * reading the file again.
     */
    public final List getForcedHeadlines() {
        Object cachedForcedHeadlines = this.cachedForcedHeadlines;
        if (cachedForcedHeadlines == null) {
            cachedForcedHeadlines = getStringList(Persistance.DefaultsKey.FORCED_HEADLINES_STRING);
            if (cachedForcedHeadlines == null) {
                cachedForcedHeadlines = Collections.emptyList();
            }
            this.cachedForcedHeadlines = cachedForcedHeadlines;
        }
        return (List) cachedForcedHeadlines;
    }

    /**
     * Same caching as getForcedHeadlines, but for the read flash headline ids.
     */
    public final List getReadFlashHeadlineIds() {
        Object cachedReadHeadlineIds = this.cachedReadHeadlineIds;
        if (cachedReadHeadlineIds == null) {
            cachedReadHeadlineIds = getStringList(Persistance.DefaultsKey.READ_FLASH_HEADLINED_IDS);
            if (cachedReadHeadlineIds == null) {
                cachedReadHeadlineIds = Collections.emptyList();
            }
            this.cachedReadHeadlineIds = cachedReadHeadlineIds;
        }
        return (List) cachedReadHeadlineIds;
    }

    /**
     * Each element is cast to String, so a non-string element throws ClassCastException before
     * anything is written. Only the preference is written; cachedForcedHeadlines and
     * cachedReadHeadlineIds are not touched.
     */
    public final void putStringList(ArrayList value, Persistance.DefaultsKey key) {
        JSONArray array = new JSONArray();
        int size = value.size();
        int i = 0;
        while (i < size) {
            Object item = value.get(i);
            i++;
            array.put((String) item);
        }
        putDefault(array.toString(), key);
    }

    /**
     * The cache holds the caller's own list object, so later changes to that list show in
     * getReadMoreNewsIds. Each element must be a Number and is stored as an int; for example [3,
     * 7] is stored as "[3,7]".
     */
    public final void setReadMoreNewsIds(ArrayList list) {
        this.cachedReadMoreNewsIds = list;
        Persistance.DefaultsKey moreNewsIdsRead = Persistance.DefaultsKey.MORE_NEWS_IDS_READ;
        JSONArray array = new JSONArray();
        int size = list.size();
        int i = 0;
        while (i < size) {
            Object id = list.get(i);
            i++;
            array.put(((Number) id).intValue());
        }
        putDefault(array.toString(), moreNewsIdsRead);
    }

    /**
     * On first call, parses the stored JSON array of ints into Integers and caches it; an absent
     * value is cached as an empty list.
     */
    public final List getReadMoreNewsIds() {
        try {
            Object cachedReadMoreNewsIds = this.cachedReadMoreNewsIds;
            if (cachedReadMoreNewsIds == null) {
                Object raw = getRawValue(Persistance.DefaultsKey.MORE_NEWS_IDS_READ);
                String value = raw instanceof String ? (String) raw : null;
                List list = null;
                if (value != null) {
                    JSONArray array = new JSONArray(value);
                    ArrayList ids = new ArrayList();
                    list = ids;
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        ids.add(Integer.valueOf(array.getInt(i)));
                    }
                }
                if (list == null) {
                    list = Collections.emptyList();
                }
                this.cachedReadMoreNewsIds = list;
                return list;
            }
            return (List) cachedReadMoreNewsIds;
        }
        catch (Throwable thrown) {
            // A JSONException from invalid stored text or a non-int element reaches the caller
            // unchecked.
            throw sneakyThrow(thrown);
        }
    }

    public final String exportCsv() {
        // One row per favorite set and per item with a favorite or a positive counter. The item
        // cell holds the item position (ReportState.position), and empty cells mean "none".
        StringBuilder stringBuilder = new StringBuilder("set,item,counter,favorite\n");

        // Throws before anything is written to the builder if the repository is not set.
        GarberexRepository repository = GarberexRepository.instance;
        if (repository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        // Rows follow the order of seriesList and, within a set, the order of its minifigs.
        List garberexSets = repository.data.seriesList;

        Iterator it = garberexSets.iterator();
        while (it.hasNext()) {
            ViewState set = (ViewState) it.next();
            String key = set.setId;
            String serieId = set.name;
            boolean isFavoriteSet = isFavorite(serieId);

            // The set favorite is looked up by set.name but written under set.setId. importCsv maps
            // the set id back to the name.
            if (isFavoriteSet) {
                stringBuilder.append(key).append(",,,").append("1").append("\n");
            }

            List items = set.minifigs;
            Iterator itItem = items.iterator();
            while (itItem.hasNext()) {
                ReportState item = (ReportState) itItem.next();
                String garberexId = item.code;

                boolean isFavorite = isFavorite(garberexId);
                int counter = getCounter(garberexId);

                if (isFavorite || counter > 0) {  // Only include non-zero values for counters
                    int number = item.position;
                    // Example: set id "s1", number 3, counter 2 and favorite gives "s1,3,2,1";
                    // counter 0 and favorite gives "s1,3,,1".
                    stringBuilder.append(key).append(",").append(number).append(",");
                    stringBuilder.append(counter > 0 ? counter : "").append(",");
                    stringBuilder.append(isFavorite ? "1" : "").append("\n");
                }
            }
        }

        String csv = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(csv, "toString(...)");
        return csv;
    }

    public final void clearCounters() {
        // Throws before any key is removed when the repository is not set.
        GarberexRepository repository = GarberexRepository.instance;
        if (repository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        List garberexSets = repository.data.seriesList;

        Iterator it = garberexSets.iterator();
        while (it.hasNext()) {
            ViewState garberexSet = (ViewState) it.next();
            // Set favorites are keyed by set.name, and item favorites and counters by garberex id.
            // Each removal is applied separately.
            setFavorite(garberexSet.name, false);
            // Only items currently in the repository are cleared; favorite or counter keys for ids
            // not in it stay in the file.
            List items = garberexSet.minifigs;
            Iterator itItems = items.iterator();
            while (itItems.hasNext()) {
                ReportState garberex = (ReportState) itItems.next();
                String garberexId = garberex.code;
                setFavorite(garberexId, false);
                String key = counterKey(garberexId);
                Intrinsics.checkNotNullParameter(key, "keyname");
                SharedPreferences.Editor editor = mainPrefs.edit();
                editor.remove(key);
                editor.apply();
            }
        }
    }

    public final void importCsv(String data) {

        // Rows are split on both "\n" and "\r\n", so files with either line ending parse the same
        // way.
        Pattern rowBreak = Pattern.compile("\\r?\\n");
        Intrinsics.checkNotNullExpressionValue(rowBreak, "compile(...)");
        Matcher matcher = rowBreak.matcher(data);

        List csvRowsList;
        // Without any line break the whole text is one row, read as the header only, so nothing is
        // imported.
        if (!matcher.find()) {
            csvRowsList = Collections.singletonList(data.toString());
        } else {
            ArrayList arrayList = new ArrayList(10);
            int l = 0;
            do {
                arrayList.add(data.subSequence(l, matcher.start()).toString());
                l = matcher.end();
            } while (matcher.find());
            arrayList.add(data.subSequence(l, data.length()).toString());
            csvRowsList = arrayList;
        }

        // Header cells are trimmed and the four columns are found by name, so they can come in any
        // order and extra columns are allowed.
        Iterable cells = StringsKt.split((CharSequence) CollectionsKt.first(csvRowsList), new String[]{","}, false, 0);
        ArrayList headerCells = new ArrayList(CollectionsKt.collectionSizeOrDefault(cells, 10));

        for (String cell : (Iterable<String>) cells) {
            headerCells.add(StringsKt.trim((CharSequence) cell).toString());
        }


        int setIndex = headerCells.indexOf("set");
        int itemIndex = headerCells.indexOf("item");
        int counterIndex = headerCells.indexOf("counter");
        int favoriteIndex = headerCells.indexOf("favorite");

        if (setIndex == -1 || itemIndex == -1 || counterIndex == -1 || favoriteIndex == -1) {
            throw new IllegalArgumentException("Missing required columns in CSV!");
        }

        // A later set with the same set id overwrites an earlier entry, so its name wins.
        LinkedHashMap setIdToName = new LinkedHashMap();
        GarberexRepository repository = GarberexRepository.instance;
        if (repository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        List garberexSets = repository.data.seriesList;

        Iterator it = garberexSets.iterator();
        while (it.hasNext()) {
            ViewState set = (ViewState) it.next();
            String setId = set.setId;
            String name = set.name;
            setIdToName.put(setId, name);
        }

        // The first row is the header and is skipped here.
        List dropFirst = CollectionsKt.drop(csvRowsList, 1);
        Iterator itDrop = dropFirst.iterator();

        while (itDrop.hasNext()) {
            String row = (String) itDrop.next();
            // Rows that are empty after trimming are skipped, which includes the empty string
            // after a trailing line break.
            if (StringsKt.trim((CharSequence) row).toString().length() != 0) {

                // Empty cells are kept, so "s1,,,1" gives the four cells "s1", "", "" and "1".
                Iterable cellString = StringsKt.split(row, new String[]{","}, false, 0);
                List columns = new ArrayList(CollectionsKt.collectionSizeOrDefault(cellString, 10));

                Iterator itSplit = cellString.iterator();
                while (itSplit.hasNext()) {
                    String cell = (String) itSplit.next();
                    columns.add(StringsKt.trim((CharSequence) cell).toString());
                }

                // Each data row must have exactly as many cells as the header; with a four-cell
                // header, "s1,3,2" throws and the rows before it stay written.
                if (columns.size() != headerCells.size()) {
                    throw new IllegalArgumentException("Malformed row: ".concat(row));
                }
                String setId = (String) CollectionsKt.getOrNull(columns, setIndex);
                // An empty or non-numeric item cell leaves number at 0, which marks the row as a
                // set row.
                int number = 0;
                String itemCell = (String) CollectionsKt.getOrNull(columns, itemIndex);
                if (itemCell != null) {
                    Integer itemNumber = StringsKt.toIntOrNull(itemCell);
                    if (itemNumber != null) {
                        number = itemNumber.intValue();
                    }
                }
                // Only the exact text "1" after trimming marks a favorite; anything else,
                // including "true", counts as not favorite.
                boolean isFavorite = Intrinsics.areEqual(CollectionsKt.getOrNull(columns, favoriteIndex), "1");
                String counterString = (String) CollectionsKt.getOrNull(columns, counterIndex);
                // An empty or non-numeric counter cell gives 0, which later removes the stored
                // counter.
                int counterValue = 0;
                if (counterString != null) {
                    Integer conversion = StringsKt.toIntOrNull(counterString);
                    if (conversion != null) {
                        counterValue = conversion.intValue();
                    }
                }

                // Rows whose set id is not in the repository are skipped without error.
                String serieId = (String) setIdToName.get(setId);
                if (serieId == null) {
                    continue;
                }
                // A set row writes only the set's favorite, keyed by the set name; its counter
                // cell is ignored.
                if (number == 0) {
                    setFavorite(serieId, isFavorite);
                } else {
                    GarberexRepository currentRepository = GarberexRepository.instance;
                    if (currentRepository == null) {
                        throw new IllegalStateException("GarberexMatcher not initialized");
                    }
                    // The series is looked up by name; a null series or a null minifigIds list
                    // skips the row.
                    ViewState serie = currentRepository.getSerie(serieId);
                    if (serie != null) {
                        List itemList = serie.minifigIds;
                        if (itemList != null) {
                            // number is a 1-based position in serie.minifigIds, so 1 selects the first
                            // entry. A number larger than the list, or negative, throws
                            // IndexOutOfBoundsException.
                            String garberexIdItem = (String) itemList.get(number - 1);
                            if (garberexIdItem != null) {
                                setFavorite(garberexIdItem, isFavorite);
                                // A non-zero counter is stored, negative ones included, and 0
                                // removes the key. importCsv notifies no listener; only
                                // importCsvWithRollback does.
                                if (counterValue != 0) {
                                    Integer counter = counterValue;
                                    putValue(counterKey(garberexIdItem), counter);
                                } else {
                                    String key = counterKey(garberexIdItem);
                                    Intrinsics.checkNotNullParameter(key, "keyname");
                                    SharedPreferences.Editor editor2 = mainPrefs.edit();
                                    editor2.remove(key);
                                    editor2.apply();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing value, or one stored in another type, counts as 0, so the first call stores 1. At
     * Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE.
     */
    public final void incrementCounter(Persistance.DefaultsKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        Object raw = getRawValue(key);
        Integer stored = raw instanceof Integer ? (Integer) raw : null;
        int value = stored != null ? stored : 0;
        value++;
        Integer newValue = value;
        putValue(key.name(), newValue);
    }

    /**
     * Uses the stored code when it is a non-empty string and otherwise the device locale's
     * language code, such as "fr" for a French locale.
     */
    public final String getMinifigsLanguage() {
        Object raw = getRawSetting(Persistance.SettingsKey.MINIFIGS_LANGUAGE_CODE);
        final String value = raw instanceof String ? (String) raw : null;
        if (value != null && value.length() > 0) {
            return value;
        }
        String language = Locale.getDefault().getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "getLanguage(...)");
        return language;
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable is thrown unchanged and callers
        // need no throws clause for checked exceptions.
        throw (T) thrown;
    }

}
