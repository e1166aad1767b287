/*
 * Codes run from 0 to 4 and match the ordinals, so entries.get(code) returns the kind for a valid
 * code. A number below 0 or above 4 has no entry and has to fall back to UNKNOWN.
 */
package app.billing;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * How a serie's packs are scanned, read from the "scantype" number of a series file (code). The
 * code only tells the kinds apart; UNKNOWN (no icon) is used for a missing or unknown number.
 * GarberexRepository.getScanTypeDrawable picks the icon by ordinal, and KIND_3 and KIND_4 share one.
 */
public enum ScanType {
    UNKNOWN(0),
    KIND_1(1),
    KIND_2(2),
    KIND_3(3),
    KIND_4(4);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final int code;

    ScanType(int code) {
        this.code = code;
    }
}
