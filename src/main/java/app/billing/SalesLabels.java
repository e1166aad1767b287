package app.billing;

import java.time.temporal.ChronoUnit;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class SalesLabels {
    /**
     * Maps label keys to integer ids; every key except the last has a short and a long form.
     * Looking up an absent key returns null.
     */
    public static final Map<String, Integer> salesLabels = MapsKt.mapOf(
            new Pair("LEGOSales_short", 2131886159),
            new Pair("LEGOSales", 2131886158),
            new Pair("LEGO_InsidersRewards_short", 2131886163),
            new Pair("LEGO_InsidersRewards", 2131886162),
            new Pair("LEGO_LatestReleases_short", 2131886165),
            new Pair("LEGO_LatestReleases", 2131886164),
            new Pair("LEGO_CurrentOffers_short", 2131886161),
            new Pair("LEGO_CurrentOffers", 2131886160),
            new Pair("LEGO_OffersAndGifts_short", 2131886167),
            new Pair("LEGO_OffersAndGifts", 2131886166),
            new Pair("AmazonSales", 2131886084));
    /**
     * This unit is hours, while TimeUnits.timeUnit is days; the two are not interchangeable in
     * expiry checks.
     */
    public static final ChronoUnit timeUnit = ChronoUnit.HOURS;
}
