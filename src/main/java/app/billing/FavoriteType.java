/*
 * Codes run from 0 to 2 and equal the ordinals, so the shared entries list, exposed both as ALL
 * and through getEntries, maps a stored code to its type by index. Reordering the constants would
 * change that mapping and the ordinal-based colours.
 */
package app.billing;

import java.util.List;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Value of the FAVORITE_TYPE setting, stored as the text of its code. AppPreferences gives each
 * type its colour and ratios by ordinal.
 */
public enum FavoriteType {
    ALL_MINIFIGS(0),
    UNLOCKED_MINIFIGS(1),
    LOCKED_MINIFIGS(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /** Every type in declaration order; AppPreferences looks a stored code up here. */
    public static final List ALL = $ENTRIES;

    public final int code;

    FavoriteType(int code) {
        this.code = code;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
