/*
 * Codes run from 0 to 3 and equal the ordinals, so indexing entries by a valid code gives the
 * sub-kind. A number outside 0 to 3 has no entry here.
 */
package app.billing;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Sub-kind of a plain serie, read from the "seriesubtype" number of a series file (code). NONE is
 * used for a missing or unknown number. NONE and KIND_1 share one icon, KIND_2 and KIND_3 another.
 */
public enum SerieSubType {
    NONE(0),
    KIND_1(1),
    KIND_2(2),
    KIND_3(3);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final int code;

    SerieSubType(int code) {
        this.code = code;
    }
}
