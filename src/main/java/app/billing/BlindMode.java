/*
 * Codes run from 0 to 4 and match the ordinals, so indexing the entries list by a valid code gives
 * back its mode. ALL and getEntries both return that same list.
 */
package app.billing;

import java.util.List;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Value of the BLIND_MODE setting, stored as the text of its code. INACTIVE shows the real
 * minifigs; SEMIACTIVE_1 to 3 hide them behind one of the bundled placeholder sets; ACTIVE hides
 * them behind their number.
 */
public enum BlindMode {
    INACTIVE(0),
    SEMIACTIVE_1(1),
    SEMIACTIVE_2(2),
    SEMIACTIVE_3(3),
    ACTIVE(4);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /** Every mode in declaration order; AppPreferences looks a stored code up here. */
    public static final List ALL = $ENTRIES;

    /**
     * This is the number stored as text in the setting, so each mode needs its own value.
     */
    public final int code;

    BlindMode(int code) {
        this.code = code;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
