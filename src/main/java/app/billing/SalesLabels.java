/*
 * Maps sale-label keys to their string resource ids, mostly as short and full pairs plus one key
 * with no short form. An hour unit is kept alongside. A key missing from the map looks up as null,
 * so an unknown label has no resource.
 */
package app.billing;

import java.time.temporal.ChronoUnit;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import com.dorbetor.minifigscan.R;

public abstract class SalesLabels {
    public static final Map<String, Integer> salesLabels = MapsKt.mapOf(
            new Pair("LEGOSales_short", R.string.LEGOSales_short),
            new Pair("LEGOSales", R.string.LEGOSales),
            new Pair("LEGO_InsidersRewards_short", R.string.LEGO_InsidersRewards_short),
            new Pair("LEGO_InsidersRewards", R.string.LEGO_InsidersRewards),
            new Pair("LEGO_LatestReleases_short", R.string.LEGO_LatestReleases_short),
            new Pair("LEGO_LatestReleases", R.string.LEGO_LatestReleases),
            new Pair("LEGO_CurrentOffers_short", R.string.LEGO_CurrentOffers_short),
            new Pair("LEGO_CurrentOffers", R.string.LEGO_CurrentOffers),
            new Pair("LEGO_OffersAndGifts_short", R.string.LEGO_OffersAndGifts_short),
            new Pair("LEGO_OffersAndGifts", R.string.LEGO_OffersAndGifts),
            new Pair("AmazonSales", R.string.AmazonSales));
    /**
     * Hours as a ChronoUnit, exposed next to the labels; nothing in this class uses it.
     */
    public static final ChronoUnit timeUnit = ChronoUnit.HOURS;
}
