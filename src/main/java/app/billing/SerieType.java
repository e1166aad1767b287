/*
 * Codes run from 0 to 7 and equal the ordinals, so indexing entries by a valid code gives the
 * kind. The plain kinds take codes 1 to 3, and the subscription kinds take codes 4 to 7, the last
 * four constants.
 */
package app.billing;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Kind of serie, read from the "serietype" number of a series file (code). UNKNOWN (no icon) is
 * used for a missing or unknown number. KIND_1 to KIND_3 are plain series whose icon depends on
 * the SerieSubType; SUBSCRIPTION_1 to SUBSCRIPTION_4 are the subscription series
 * (GarberexRepository.isSerieSubscription).
 */
public enum SerieType {
    UNKNOWN(0),
    KIND_1(1),
    KIND_2(2),
    KIND_3(3),
    SUBSCRIPTION_1(4),
    SUBSCRIPTION_2(5),
    SUBSCRIPTION_3(6),
    SUBSCRIPTION_4(7);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final int code;

    SerieType(int code) {
        this.code = code;
    }
}
