package D3;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Thin class under the minified name the decompiled code uses for Crashlytics' custom keys:
 * a() is FirebaseCrashlytics.getInstance() and b(key, value) its setCustomKey.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void b(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }
}
