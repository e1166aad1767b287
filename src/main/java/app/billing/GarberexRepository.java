/*
 * Turns catalogue JSON into lookup tables of series, minifigs, scan codes and links, then serves
 * images, news and scan lookups from them. The JSON comes either from the app assets or from
 * copies downloaded into app storage. fetchUpdates reads a dot-separated version reply, compares
 * it with stored values, and downloads newer news and content files; loadData and reload rebuild
 * the tables from whichever copy of each file has the higher version. scheduleRefresh and
 * refreshIfNeeded decide from stored timestamps when a fetch is due, and post DeferredTask timers
 * on mainHandler. Images and news are looked up in a memory map first, then in a cache file named
 * by the hash of the URL, and only then downloaded in the background.
 */
package app.billing;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.ui.NavigationUI;

import app.actions.ItemClickAction;
import app.analytics.AnalyticsProvider;

import app.callbacks.ImageLoadedCallback;
import app.base.ChipListDialog;
import app.listeners.LinkResultListener;
import app.tasks.DeferredTask;
import app.util.BitmapDecoder;
import app.util.LinkGroup;
import app.util.LinkLauncher;
import app.util.GarberexDialogs;
import app.util.SchedulerHolder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.helpers.GarberexMatcher;
import com.dorbetor.minifigscan.helpers.NewsHandler;
import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FileTreeWalk;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import com.dorbetor.minifigscan.R;

/**
 * Holds the parsed catalogue (series, minifigs, scan codes, links), the image and news caches, and
 * the listeners told about reloads. loadData builds a fresh GarberexData and swaps it into data in
 * one assignment, so readers see either the old catalogue or the new one, never a half-built one.
 */
public final class GarberexRepository implements LifecycleObserver {

    /**
     * Static handle that fetchUpdates reads to reach refreshNews while applying news file updates.
     * If it is null at that point, the loop throws IllegalStateException and the surrounding catch
     * only prints it. The news files version is then not stored, so the next pass tries again.
     */
    public static volatile GarberexRepository instance;
    public static final ApiHelper apiHelper = ApiHelper.INSTANCE;
    /**
     * Every asset, files-directory, cache-directory, resource and string lookup in this class goes
     * through this context, including the paths used by the cache helpers.
     */
    public final Context context;
    /**
     * The catalogue that getSerie, getGarberex, resolveScanCode and the image lookups read. In
     * this class only loadData assigns it, and always with a freshly built object. A caller
     * holding the previous reference, such as the snapshot scheduleRefresh hands to its coroutine,
     * therefore keeps a consistent catalogue.
     */
    public GarberexData data;
    /**
     * Language used for minifig names in applyNames and for series titles. It is read from
     * persistence at construction and again in reload, each time before loadData runs.
     */
    public String language;
    /**
     * Content language, kept apart from language. It picks warnings, series messages, the
     * localized link and news maps, and link translations. buildDynamicLink reads the same
     * persisted setting directly rather than this field, so the two can differ until reload
     * refreshes it.
     */
    public String locale;

    /**
     * Number images keyed by the number drawn. getNumberBitmap fills it, and nothing in this class
     * removes entries, so each distinct number is rendered once.
     */
    public final LinkedHashMap<Integer, Bitmap> bitmapCache;
    /**
     * Image names whose download is under way. getSerieImage launches a download only for a name
     * that is not in this set.
     */
    public final LinkedHashSet<String> pendingImages;
    /**
     * Maps a serie id to the version of its images bundled as drawables; registerDrawableId fills
     * it in the constructor. getSerieImage uses a bundled drawable only when this number is at
     * least the serie's imagesVersion.
     */
    public final LinkedHashMap<String, Integer> imageVersions;
    /**
     * Maps an image name to a drawable resource id. The keys are serie ids, serie ids with a -n
     * member suffix, l_ keys, and the blind_ keys that getGarberexBitmapByPrefix builds from a
     * prefix and an imageIndex.
     */
    public final LinkedHashMap<String, Integer> drawableResIds;
    public BitmapDrawable placeholderIcon;

    /**
     * News keys that getNews will not download again. A download is launched only for a key that
     * has no cache file and is absent from this set.
     */
    public final LinkedHashSet<String> missingNews;
    public final LinkedHashSet<String> missingFiles;
    /**
     * Built news records. getNews stores and looks up under its prefix_id or id key, while
     * refreshNews looks up by file name. clearState empties the map and tells listeners.
     */
    public final LinkedHashMap<String, NewsRecord> newsCache;
    /**
     * Set to true by scheduleRefresh when it launches a fetch. While it is true, refreshIfNeeded
     * starts nothing and returns false.
     */
    public boolean refreshing;
    /**
     * The refresh timer posted on mainHandler. scheduleRefresh removes the previous timer before
     * posting its replacement, so this field tracks one pending timer.
     */
    public DeferredTask refreshRunnable;
    /**
     * Makes the unsupported-protocol dialog launch once per repository instance, however many
     * fetch passes hit a protocol above 1.
     */
    public boolean protocolWarned;
    /**
     * One shared exception object that fetchUpdates throws for every reply with a protocol above
     * 1, so callers can compare against it by identity.
     */
    public final Exception protocolError;

    /**
     * Receives onDataReloaded from reload, onNewsCleared from clearState and onNewsChanged from
     * notifyNewsChanged. Each dispatch walks the list by index up to the size read before the loop
     * starts.
     */
    public final ArrayList<ReportCallback> listeners;
    /**
     * Handler bound to the main looper. scheduleRefresh posts and removes its delayed refresh
     * tasks here.
     */
    public final Handler mainHandler;

    /**
     * Minifig object built for the most recent unknown four-part code. resolveScanCode reuses it
     * while the same scan string comes in again, and replaces it when the string changes.
     */
    public ReportState fallbackGarberex;

    /**
     * Minifig chosen by the last resolved scan. It is the scanned one, its replacement when that
     * replacement's probability is above 50, or fallbackGarberex for an unknown code.
     */
    public ReportState selectedGarberex;
    /**
     * Scan string of the last code that matched a minifig, which reload resolves again against the
     * new catalogue. An unknown code sets it to null.
     */
    public String lastScanCode;
    /**
     * Replacement or warning details for the last matched scan. It is null when that scan had
     * neither.
     */
    public ReportEntry scanResult;

    /**
     * Sets up the caches, fills the bundled image tables, builds the first catalogue with
     * loadData, and last registers for process lifecycle events. Field assignment order matters,
     * because loadData runs before the listener list and the handler exist.
     */
    public GarberexRepository(Context context) {
        this.context = context;
        this.data = new GarberexData();
        // Both language fields must be set before loadData below, because it reads them to pick
        // names, titles, warnings, messages and links.
        language = ApiHelper.requirePersistence().getMinifigsLanguage();
        locale = ApiHelper.requirePersistence().contentLanguage;
        bitmapCache = new LinkedHashMap<>();
        pendingImages = new LinkedHashSet<>();
        imageVersions = new LinkedHashMap<>();
        drawableResIds = new LinkedHashMap<>();
        Resources resources = context.getResources();
        resources.getDrawable(R.drawable.preloaded_image, null);
        missingNews = new LinkedHashSet<>();
        missingFiles = new LinkedHashSet<>();
        newsCache = new LinkedHashMap<>();
        protocolError = new Exception("Protocol Not Supported Error");

        // Build drawable ID maps
        registerDrawableId(1, "col19");
        // Keys here are looked up by image name. getGarberexBitmap passes the garberex id, so keys
        // must match garberex ids exactly.
        drawableResIds.put("l_col19", 2131165752);
        drawableResIds.put("col19", 2131165430);
        drawableResIds.put("col19-1", 2131165431);
        drawableResIds.put("col19-2", 2131165439);
        drawableResIds.put("col19-3", 2131165440);
        drawableResIds.put("col19-4", 2131165441);
        drawableResIds.put("col19-5", 2131165442);
        drawableResIds.put("col19-6", 2131165443);
        drawableResIds.put("col19-7", 2131165444);
        drawableResIds.put("col19-8", 2131165445);
        drawableResIds.put("col19-9", 2131165446);
        drawableResIds.put("col19-10", 2131165432);
        drawableResIds.put("col19-11", 2131165433);
        drawableResIds.put("col19-12", 2131165434);
        drawableResIds.put("col19-13", 2131165435);
        drawableResIds.put("col19-14", 2131165436);
        drawableResIds.put("col19-15", 2131165437);
        drawableResIds.put("col19-16", 2131165438);

        // Each serie block has the same shape. It registers the bundled image version, then adds
        // the l_ key, the bare serie key, and one key per member suffix. The number of member keys
        // follows each serie: 16, 12 or 18 here.
        registerDrawableId(1, "coldc");
        drawableResIds.put("l_coldc", 2131165761);
        drawableResIds.put("coldc", 2131165555);
        drawableResIds.put("coldc-1", 2131165556);
        drawableResIds.put("coldc-2", 2131165564);
        drawableResIds.put("coldc-3", 2131165565);
        drawableResIds.put("coldc-4", 2131165566);
        drawableResIds.put("coldc-5", 2131165567);
        drawableResIds.put("coldc-6", 2131165568);
        drawableResIds.put("coldc-7", 2131165569);
        drawableResIds.put("coldc-8", 2131165570);
        drawableResIds.put("coldc-9", 2131165571);
        drawableResIds.put("coldc-10", 2131165557);
        drawableResIds.put("coldc-11", 2131165558);
        drawableResIds.put("coldc-12", 2131165559);
        drawableResIds.put("coldc-13", 2131165560);
        drawableResIds.put("coldc-14", 2131165561);
        drawableResIds.put("coldc-15", 2131165562);
        drawableResIds.put("coldc-16", 2131165563);

        registerDrawableId(1, "col20");
        drawableResIds.put("l_col20", 2131165753);
        drawableResIds.put("col20", 2131165447);
        drawableResIds.put("col20-1", 2131165448);
        drawableResIds.put("col20-2", 2131165456);
        drawableResIds.put("col20-3", 2131165457);
        drawableResIds.put("col20-4", 2131165458);
        drawableResIds.put("col20-5", 2131165459);
        drawableResIds.put("col20-6", 2131165460);
        drawableResIds.put("col20-7", 2131165461);
        drawableResIds.put("col20-8", 2131165462);
        drawableResIds.put("col20-9", 2131165463);
        drawableResIds.put("col20-10", 2131165449);
        drawableResIds.put("col20-11", 2131165450);
        drawableResIds.put("col20-12", 2131165451);
        drawableResIds.put("col20-13", 2131165452);
        drawableResIds.put("col20-14", 2131165453);
        drawableResIds.put("col20-15", 2131165454);
        drawableResIds.put("col20-16", 2131165455);

        registerDrawableId(1, "colhp2");
        drawableResIds.put("l_colhp2", 2131165765);
        drawableResIds.put("colhp2", 2131165617);
        drawableResIds.put("colhp2-1", 2131165618);
        drawableResIds.put("colhp2-2", 2131165626);
        drawableResIds.put("colhp2-3", 2131165627);
        drawableResIds.put("colhp2-4", 2131165628);
        drawableResIds.put("colhp2-5", 2131165629);
        drawableResIds.put("colhp2-6", 2131165630);
        drawableResIds.put("colhp2-7", 2131165631);
        drawableResIds.put("colhp2-8", 2131165632);
        drawableResIds.put("colhp2-9", 2131165633);
        drawableResIds.put("colhp2-10", 2131165619);
        drawableResIds.put("colhp2-11", 2131165620);
        drawableResIds.put("colhp2-12", 2131165621);
        drawableResIds.put("colhp2-13", 2131165622);
        drawableResIds.put("colhp2-14", 2131165623);
        drawableResIds.put("colhp2-15", 2131165624);
        drawableResIds.put("colhp2-16", 2131165625);

        registerDrawableId(1, "col21");
        drawableResIds.put("l_col21", 2131165754);
        drawableResIds.put("col21", 2131165464);
        drawableResIds.put("col21-1", 2131165465);
        drawableResIds.put("col21-2", 2131165469);
        drawableResIds.put("col21-3", 2131165470);
        drawableResIds.put("col21-4", 2131165471);
        drawableResIds.put("col21-5", 2131165472);
        drawableResIds.put("col21-6", 2131165473);
        drawableResIds.put("col21-7", 2131165474);
        drawableResIds.put("col21-8", 2131165475);
        drawableResIds.put("col21-9", 2131165476);
        drawableResIds.put("col21-10", 2131165466);
        drawableResIds.put("col21-11", 2131165467);
        drawableResIds.put("col21-12", 2131165468);

        registerDrawableId(1, "collt");
        drawableResIds.put("l_collt", 2131165766);
        drawableResIds.put("collt", 2131165634);
        drawableResIds.put("collt-1", 2131165635);
        drawableResIds.put("collt-2", 2131165639);
        drawableResIds.put("collt-3", 2131165640);
        drawableResIds.put("collt-4", 2131165641);
        drawableResIds.put("collt-5", 2131165642);
        drawableResIds.put("collt-6", 2131165643);
        drawableResIds.put("collt-7", 2131165644);
        drawableResIds.put("collt-8", 2131165645);
        drawableResIds.put("collt-9", 2131165646);
        drawableResIds.put("collt-10", 2131165636);
        drawableResIds.put("collt-11", 2131165637);
        drawableResIds.put("collt-12", 2131165638);

        registerDrawableId(1, "colmar");
        drawableResIds.put("l_colmar", 2131165767);
        drawableResIds.put("colmar", 2131165647);
        drawableResIds.put("colmar-1", 2131165661);
        drawableResIds.put("colmar-2", 2131165665);
        drawableResIds.put("colmar-3", 2131165666);
        drawableResIds.put("colmar-4", 2131165667);
        drawableResIds.put("colmar-5", 2131165668);
        drawableResIds.put("colmar-6", 2131165669);
        drawableResIds.put("colmar-7", 2131165670);
        drawableResIds.put("colmar-8", 2131165671);
        drawableResIds.put("colmar-9", 2131165672);
        drawableResIds.put("colmar-10", 2131165662);
        drawableResIds.put("colmar-11", 2131165663);
        drawableResIds.put("colmar-12", 2131165664);

        registerDrawableId(1, "col22");
        drawableResIds.put("l_col22", 2131165755);
        drawableResIds.put("col22", 2131165477);
        drawableResIds.put("col22-1", 2131165478);
        drawableResIds.put("col22-2", 2131165482);
        drawableResIds.put("col22-3", 2131165483);
        drawableResIds.put("col22-4", 2131165484);
        drawableResIds.put("col22-5", 2131165485);
        drawableResIds.put("col22-6", 2131165486);
        drawableResIds.put("col22-7", 2131165487);
        drawableResIds.put("col22-8", 2131165488);
        drawableResIds.put("col22-9", 2131165489);
        drawableResIds.put("col22-10", 2131165479);
        drawableResIds.put("col22-11", 2131165480);
        drawableResIds.put("col22-12", 2131165481);

        registerDrawableId(1, "coltm");
        drawableResIds.put("l_coltm", 2131165769);
        drawableResIds.put("coltm", 2131165673);
        drawableResIds.put("coltm-1", 2131165674);
        drawableResIds.put("coltm-2", 2131165678);
        drawableResIds.put("coltm-3", 2131165679);
        drawableResIds.put("coltm-4", 2131165680);
        drawableResIds.put("coltm-5", 2131165681);
        drawableResIds.put("coltm-6", 2131165682);
        drawableResIds.put("coltm-7", 2131165683);
        drawableResIds.put("coltm-8", 2131165684);
        drawableResIds.put("coltm-9", 2131165685);
        drawableResIds.put("coltm-10", 2131165675);
        drawableResIds.put("coltm-11", 2131165676);
        drawableResIds.put("coltm-12", 2131165677);

        registerDrawableId(1, "col23");
        drawableResIds.put("l_col23", 2131165756);
        drawableResIds.put("col23", 2131165490);
        drawableResIds.put("col23-1", 2131165491);
        drawableResIds.put("col23-2", 2131165495);
        drawableResIds.put("col23-3", 2131165496);
        drawableResIds.put("col23-4", 2131165497);
        drawableResIds.put("col23-5", 2131165498);
        drawableResIds.put("col23-6", 2131165499);
        drawableResIds.put("col23-7", 2131165500);
        drawableResIds.put("col23-8", 2131165501);
        drawableResIds.put("col23-9", 2131165502);
        drawableResIds.put("col23-10", 2131165492);
        drawableResIds.put("col23-11", 2131165493);
        drawableResIds.put("col23-12", 2131165494);

        registerDrawableId(1, "col24");
        drawableResIds.put("l_col24", 2131165757);
        drawableResIds.put("col24", 2131165503);
        drawableResIds.put("col24-1", 2131165504);
        drawableResIds.put("col24-2", 2131165508);
        drawableResIds.put("col24-3", 2131165509);
        drawableResIds.put("col24-4", 2131165510);
        drawableResIds.put("col24-5", 2131165511);
        drawableResIds.put("col24-6", 2131165512);
        drawableResIds.put("col24-7", 2131165513);
        drawableResIds.put("col24-8", 2131165514);
        drawableResIds.put("col24-9", 2131165515);
        drawableResIds.put("col24-10", 2131165505);
        drawableResIds.put("col24-11", 2131165506);
        drawableResIds.put("col24-12", 2131165507);

        registerDrawableId(1, "coldis100");
        drawableResIds.put("l_coldis100", 2131165763);
        drawableResIds.put("coldis100", 2131165585);
        drawableResIds.put("coldis100-1", 2131165586);
        drawableResIds.put("coldis100-2", 2131165596);
        drawableResIds.put("coldis100-3", 2131165597);
        drawableResIds.put("coldis100-4", 2131165598);
        drawableResIds.put("coldis100-5", 2131165599);
        drawableResIds.put("coldis100-6", 2131165600);
        drawableResIds.put("coldis100-7", 2131165601);
        drawableResIds.put("coldis100-8", 2131165602);
        drawableResIds.put("coldis100-9", 2131165603);
        drawableResIds.put("coldis100-10", 2131165587);
        drawableResIds.put("coldis100-11", 2131165588);
        drawableResIds.put("coldis100-12", 2131165589);
        drawableResIds.put("coldis100-13", 2131165590);
        drawableResIds.put("coldis100-14", 2131165591);
        drawableResIds.put("coldis100-15", 2131165592);
        drawableResIds.put("coldis100-16", 2131165593);
        drawableResIds.put("coldis100-17", 2131165594);
        drawableResIds.put("coldis100-18", 2131165595);

        // This serie is registered with version 2. Its bundled images are therefore used while the
        // serie's imagesVersion is 1 or 2. At imagesVersion 3, getSerieImage skips the drawables
        // and goes to the cache or a download.
        registerDrawableId(2, "colmar2");
        drawableResIds.put("l_colmar2", 2131165768);
        drawableResIds.put("colmar2", 2131165648);
        drawableResIds.put("colmar2-1", 2131165649);
        drawableResIds.put("colmar2-2", 2131165653);
        drawableResIds.put("colmar2-3", 2131165654);
        drawableResIds.put("colmar2-4", 2131165655);
        drawableResIds.put("colmar2-5", 2131165656);
        drawableResIds.put("colmar2-6", 2131165657);
        drawableResIds.put("colmar2-7", 2131165658);
        drawableResIds.put("colmar2-8", 2131165659);
        drawableResIds.put("colmar2-9", 2131165660);
        drawableResIds.put("colmar2-10", 2131165650);
        drawableResIds.put("colmar2-11", 2131165651);
        drawableResIds.put("colmar2-12", 2131165652);

        registerDrawableId(1, "col25");
        drawableResIds.put("l_col25", 2131165758);
        drawableResIds.put("col25", 2131165516);
        drawableResIds.put("col25-1", 2131165517);
        drawableResIds.put("col25-2", 2131165521);
        drawableResIds.put("col25-3", 2131165522);
        drawableResIds.put("col25-4", 2131165523);
        drawableResIds.put("col25-5", 2131165524);
        drawableResIds.put("col25-6", 2131165525);
        drawableResIds.put("col25-7", 2131165526);
        drawableResIds.put("col25-8", 2131165527);
        drawableResIds.put("col25-9", 2131165528);
        drawableResIds.put("col25-10", 2131165518);
        drawableResIds.put("col25-11", 2131165519);
        drawableResIds.put("col25-12", 2131165520);

        registerDrawableId(1, "col26");
        drawableResIds.put("l_col26", 2131165759);
        drawableResIds.put("col26", 2131165529);
        drawableResIds.put("col26-1", 2131165530);
        drawableResIds.put("col26-2", 2131165534);
        drawableResIds.put("col26-3", 2131165535);
        drawableResIds.put("col26-4", 2131165536);
        drawableResIds.put("col26-5", 2131165537);
        drawableResIds.put("col26-6", 2131165538);
        drawableResIds.put("col26-7", 2131165539);
        drawableResIds.put("col26-8", 2131165540);
        drawableResIds.put("col26-9", 2131165541);
        drawableResIds.put("col26-10", 2131165531);
        drawableResIds.put("col26-11", 2131165532);
        drawableResIds.put("col26-12", 2131165533);

        registerDrawableId(1, "coldd");
        drawableResIds.put("l_coldd", 2131165762);
        drawableResIds.put("coldd", 2131165572);
        drawableResIds.put("coldd-1", 2131165573);
        drawableResIds.put("coldd-2", 2131165577);
        drawableResIds.put("coldd-3", 2131165578);
        drawableResIds.put("coldd-4", 2131165579);
        drawableResIds.put("coldd-5", 2131165580);
        drawableResIds.put("coldd-6", 2131165581);
        drawableResIds.put("coldd-7", 2131165582);
        drawableResIds.put("coldd-8", 2131165583);
        drawableResIds.put("coldd-9", 2131165584);
        drawableResIds.put("coldd-10", 2131165574);
        drawableResIds.put("coldd-11", 2131165575);
        drawableResIds.put("coldd-12", 2131165576);

        registerDrawableId(1, "col27");
        drawableResIds.put("l_col27", 2131165760);
        drawableResIds.put("col27", 2131165542);
        drawableResIds.put("col27-1", 2131165543);
        drawableResIds.put("col27-2", 2131165547);
        drawableResIds.put("col27-3", 2131165548);
        drawableResIds.put("col27-4", 2131165549);
        drawableResIds.put("col27-5", 2131165550);
        drawableResIds.put("col27-6", 2131165551);
        drawableResIds.put("col27-7", 2131165552);
        drawableResIds.put("col27-8", 2131165553);
        drawableResIds.put("col27-9", 2131165554);
        drawableResIds.put("col27-10", 2131165544);
        drawableResIds.put("col27-11", 2131165545);
        drawableResIds.put("col27-12", 2131165546);

        registerDrawableId(1, "colf1");
        drawableResIds.put("l_colf1", 2131165764);
        drawableResIds.put("colf1", 2131165604);
        drawableResIds.put("colf1-1", 2131165605);
        drawableResIds.put("colf1-2", 2131165609);
        drawableResIds.put("colf1-3", 2131165610);
        drawableResIds.put("colf1-4", 2131165611);
        drawableResIds.put("colf1-5", 2131165612);
        drawableResIds.put("colf1-6", 2131165613);
        drawableResIds.put("colf1-7", 2131165614);
        drawableResIds.put("colf1-8", 2131165615);
        drawableResIds.put("colf1-9", 2131165616);
        drawableResIds.put("colf1-10", 2131165606);
        drawableResIds.put("colf1-11", 2131165607);
        drawableResIds.put("colf1-12", 2131165608);

        // Blind-mode images are numbered 1–24, matching the 24 positions used by loadData.
        // getGarberexBitmapByPrefix builds the key as prefix + imageIndex.
        drawableResIds.put("blind_animal_head-1", 2131165318);
        drawableResIds.put("blind_animal_head-2", 2131165329);
        drawableResIds.put("blind_animal_head-3", 2131165335);
        drawableResIds.put("blind_animal_head-4", 2131165336);
        drawableResIds.put("blind_animal_head-5", 2131165337);
        drawableResIds.put("blind_animal_head-6", 2131165338);
        drawableResIds.put("blind_animal_head-7", 2131165339);
        drawableResIds.put("blind_animal_head-8", 2131165340);
        drawableResIds.put("blind_animal_head-9", 2131165341);
        drawableResIds.put("blind_animal_head-10", 2131165319);
        drawableResIds.put("blind_animal_head-11", 2131165320);
        drawableResIds.put("blind_animal_head-12", 2131165321);
        drawableResIds.put("blind_animal_head-13", 2131165322);
        drawableResIds.put("blind_animal_head-14", 2131165323);
        drawableResIds.put("blind_animal_head-15", 2131165324);
        drawableResIds.put("blind_animal_head-16", 2131165325);
        drawableResIds.put("blind_animal_head-17", 2131165326);
        drawableResIds.put("blind_animal_head-18", 2131165327);
        drawableResIds.put("blind_animal_head-19", 2131165328);
        drawableResIds.put("blind_animal_head-20", 2131165330);
        drawableResIds.put("blind_animal_head-21", 2131165331);
        drawableResIds.put("blind_animal_head-22", 2131165332);
        drawableResIds.put("blind_animal_head-23", 2131165333);
        drawableResIds.put("blind_animal_head-24", 2131165334);

        drawableResIds.put("blind_animal_sitting-1", 2131165342);
        drawableResIds.put("blind_animal_sitting-2", 2131165353);
        drawableResIds.put("blind_animal_sitting-3", 2131165359);
        drawableResIds.put("blind_animal_sitting-4", 2131165360);
        drawableResIds.put("blind_animal_sitting-5", 2131165361);
        drawableResIds.put("blind_animal_sitting-6", 2131165362);
        drawableResIds.put("blind_animal_sitting-7", 2131165363);
        drawableResIds.put("blind_animal_sitting-8", 2131165364);
        drawableResIds.put("blind_animal_sitting-9", 2131165365);
        drawableResIds.put("blind_animal_sitting-10", 2131165343);
        drawableResIds.put("blind_animal_sitting-11", 2131165344);
        drawableResIds.put("blind_animal_sitting-12", 2131165345);
        drawableResIds.put("blind_animal_sitting-13", 2131165346);
        drawableResIds.put("blind_animal_sitting-14", 2131165347);
        drawableResIds.put("blind_animal_sitting-15", 2131165348);
        drawableResIds.put("blind_animal_sitting-16", 2131165349);
        drawableResIds.put("blind_animal_sitting-17", 2131165350);
        drawableResIds.put("blind_animal_sitting-18", 2131165351);
        drawableResIds.put("blind_animal_sitting-19", 2131165352);
        drawableResIds.put("blind_animal_sitting-20", 2131165354);
        drawableResIds.put("blind_animal_sitting-21", 2131165355);
        drawableResIds.put("blind_animal_sitting-22", 2131165356);
        drawableResIds.put("blind_animal_sitting-23", 2131165357);
        drawableResIds.put("blind_animal_sitting-24", 2131165358);

        drawableResIds.put("blind_fruits_vegetables-1", 2131165366);
        drawableResIds.put("blind_fruits_vegetables-2", 2131165377);
        drawableResIds.put("blind_fruits_vegetables-3", 2131165383);
        drawableResIds.put("blind_fruits_vegetables-4", 2131165384);
        drawableResIds.put("blind_fruits_vegetables-5", 2131165385);
        drawableResIds.put("blind_fruits_vegetables-6", 2131165386);
        drawableResIds.put("blind_fruits_vegetables-7", 2131165387);
        drawableResIds.put("blind_fruits_vegetables-8", 2131165388);
        drawableResIds.put("blind_fruits_vegetables-9", 2131165389);
        drawableResIds.put("blind_fruits_vegetables-10", 2131165367);
        drawableResIds.put("blind_fruits_vegetables-11", 2131165368);
        drawableResIds.put("blind_fruits_vegetables-12", 2131165369);
        drawableResIds.put("blind_fruits_vegetables-13", 2131165370);
        drawableResIds.put("blind_fruits_vegetables-14", 2131165371);
        drawableResIds.put("blind_fruits_vegetables-15", 2131165372);
        drawableResIds.put("blind_fruits_vegetables-16", 2131165373);
        drawableResIds.put("blind_fruits_vegetables-17", 2131165374);
        drawableResIds.put("blind_fruits_vegetables-18", 2131165375);
        drawableResIds.put("blind_fruits_vegetables-19", 2131165376);
        drawableResIds.put("blind_fruits_vegetables-20", 2131165378);
        drawableResIds.put("blind_fruits_vegetables-21", 2131165379);
        drawableResIds.put("blind_fruits_vegetables-22", 2131165380);
        drawableResIds.put("blind_fruits_vegetables-23", 2131165381);
        drawableResIds.put("blind_fruits_vegetables-24", 2131165382);

        // loadData runs while listeners and mainHandler are still unassigned, so it must not
        // notify listeners or post to the handler. Notifying is left to reload.
        loadData();

        listeners = new ArrayList<>();
        Looper mainLooper = Looper.getMainLooper();
        mainHandler = new Handler(mainLooper);
        // Added last: when the process is already started, onStart runs at once and needs
        // mainHandler.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleHandler(0, this));
    }

    /**
     * Picks the scan-type badge by the enum's ordinal. Ordinal 0 has no badge and returns null,
     * ordinals 1 and 2 each have their own icon, and 3 and 4 share the generic one. Any further
     * ordinal reaches the default branch and throws NoWhenBranchMatchedException, so a new
     * constant needs a case here.
     */
    public static Drawable getScanTypeDrawable(Context context, ScanType scanType) {
        switch (scanType.ordinal()) {
            case 0:
                return null;
            case 1:
                return context.getDrawable(R.drawable.ic_scan_type_ebay);
            case 2:
                return context.getDrawable(R.drawable.ic_scan_type_blv);
            case 3:
            case 4:
                return context.getDrawable(R.drawable.ic_scan_type_generic);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Chooses a serie badge by ordinal. Ordinal 0 gives null. Ordinals 1 to 3 pick the full or
     * sandwich icon from the subtype: subtype 0 or 1 gives full, 2 or 3 gives sandwich. Ordinals 4
     * to 7 give the subscription icon whatever the subtype. Any other ordinal of either enum
     * throws NoWhenBranchMatchedException.
     */
    public static Drawable getSerieDrawable(Context context, SerieType serieType, SerieSubType serieSubType) {
        switch (serieType.ordinal()) {
            case 0:
                return null;
            case 1:
            case 2:
            case 3:
                switch (serieSubType.ordinal()) {
                    case 0:
                    case 1:
                        return context.getDrawable(R.drawable.ic_serie_type_full);
                    case 2:
                    case 3:
                        return context.getDrawable(R.drawable.ic_serie_type_sandwich);
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            case 4:
            case 5:
            case 6:
            case 7:
                return context.getDrawable(R.drawable.ic_serie_type_subscription);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Handles a tapped link by its product type, mapped through the switch map rather than taken
     * as the raw ordinal. A null link or type does nothing. Kinds 1 and 2 show the minifig info
     * dialog for link.url. Kinds 3 and 4 switch to the inventory tab and post a DeferredTask
     * carrying link.url as a serie id. Kind 5 records and logs the click and hands the URL to a
     * LinkOpenTask. Any other kind throws.
     */
    public static void openLink(Fragment fragment, LinkEntry link) {
        MenuItem item = null;
        ProductType type = link != null ? link.type : null;
        int kind = type == null ? -1 : EnumSwitchMaps.$SwitchMap$app$billing$ProductType[type.ordinal()];
        if (kind != -1) {
            if (kind != 1 && kind != 2) {
                if (kind != 3 && kind != 4) {
                    if (kind != 5) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // The click time is stamped before the analytics event is logged and before
                    // the task is launched.
                    ApiHelper.requirePersistence().recordTimestamp(DefaultsKey.LAST_DATE_LINK_CLICKED);
                    // The select_item event carries the links list name, the link name, the URL as
                    // item id, and the stored country code and content language as its two
                    // categories.
                    FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
                    Bundle bundle = new Bundle();
                    bundle.putString("item_list_name", "links");
                    bundle.putString("item_name", link.name);
                    bundle.putString("item_id", link.url);
                    bundle.putString("item_category", ApiHelper.requirePersistence().countryCode);
                    bundle.putString("item_category2", ApiHelper.requirePersistence().contentLanguage);
                    analytics.logEvent("select_item", bundle);
                    String urlString = link.url;
                    boolean inPlace = link.openInPlace;
                    // At most one link task is tracked. The job stored in LinkLauncher.currentJob
                    // is cancelled before the new launch replaces it, so with rapid taps only the
                    // last link keeps running.
                    Job job = LinkLauncher.currentJob;
                    if (job != null) {
                        job.cancel(null);
                    }
                    // The task gets only a weak reference, so a fragment that closes while the
                    // link loads can still be released.
                    WeakReference<Fragment> fragmentRef = new WeakReference<>(fragment);
                    LinkLauncher.currentJob = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new LinkOpenTask(fragmentRef, urlString, inPlace));
                    return;
                }
                String serieId = link.url;
                MainActivity activity = MainActivity.instance;
                BottomNavigationView bottomNav = activity.bottomNav;
                if (bottomNav != null) {
                    Menu menu = bottomNav.getMenu();
                    if (menu != null) {
                        item = menu.findItem(R.id.inventory);
                    }
                }
                // If the bottom navigation, its menu or the inventory item is missing, nothing is
                // done for this link.
                if (item != null) {
                    NavigationUI.onNavDestinationSelected(item, activity.getNavController());
                    // Ensure we wait for the menu to be entered
                    new Handler(Looper.getMainLooper()).postDelayed(new DeferredTask(activity, 10, serieId), 100L);
                    return;
                }
            } else {
                // Without an attached activity the dialog is skipped.
                AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
                if (activity != null) {
                    GarberexDialogs.showGarberexInfoDialog(activity, link.url);
                }
            }
        }
    }

    /**
     * Returns true only for ordinals 4 to 7, the same ordinals for which getSerieDrawable returns
     * the subscription badge. loadData uses this in blind mode to choose which label format
     * members get. An ordinal above 7 throws.
     */
    public static boolean isSerieSubscription(SerieType serieType) {
        switch (serieType.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
                return false;
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Turns a translation key into text. SalesLabels' key-to-resource table is tried first, then a
     * string resource whose name equals the key. getIdentifier returns 0 when no such resource
     * exists, and the method then returns null so that buildLink and buildDynamicLink fall back to
     * the translations map.
     */
    public static String resolveString(Context context, String key) {
        Integer strId = SalesLabels.salesLabels.get(key);
        if (strId != null) {
            return context.getString(strId.intValue());
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return null;
    }

    public static Bitmap createTextBitmap(int size, GarberexRepository repository, String text) {
        // size is in dp. At density 2.0, size 100 gives a 200 px
        // square, a 40 px corner radius and 120 px text.
        int pxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics());
        // The bitmap is pxSize by pxSize in ARGB_8888. getNumberBitmap keeps every result in
        // bitmapCache, so each distinct number costs one allocation.
        Bitmap bitmap = Bitmap.createBitmap(pxSize, pxSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The corner radius is 20% of the side and the text size below is 60%, so the badge keeps
        // its shape at any size.
        float radius = (float) (pxSize * 0.2);
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        shape.getPaint().setAntiAlias(true);
        shape.getPaint().setColor(Color.WHITE);
        shape.getPaint().setStyle(Paint.Style.FILL);
        shape.setBounds(new Rect(0, 0, pxSize, pxSize));
        shape.draw(canvas);
        shape.draw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((float) (pxSize * 0.6));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        float cx = (float) (pxSize / 2);
        float desc = paint.descent();
        float ascent = paint.ascent();
        // ascent is negative and descent is positive, so subtracting their average from the center
        // puts the middle of the glyphs at the center instead of the baseline. Example: ascent
        // -110 and descent 30 on a 200 px bitmap give a baseline at 100 - (-40) = 140.
        float cy = cx - ((ascent + desc) / 2);
        canvas.drawText(text, cx, cy, paint);
        return bitmap;
    }

    /**
     * Removes a cached copy written by writeCachedFile. The file is named by the decimal hashCode
     * of key inside subDir, so the caller must pass the same key and subDir used when writing. A
     * file that does not exist is ignored.
     */
    public static final void deleteCachedFile(GarberexRepository repository, String key, String subDir) {
        File file = new File(repository.context.getCacheDir(), subDir + "/" + key.hashCode());
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Calls onNewsChanged on each listener in list order, passing the news id and prefix through
     * unchanged. The size is read once, so a listener added during the dispatch is not called this
     * round.
     */
    public static final void notifyNewsChanged(int newsId, GarberexRepository repository, String prefix) {
        ArrayList<ReportCallback> list = repository.listeners;
        int size = list.size();
        int index = 0;
        while (index < size) {
            ReportCallback listener = list.get(index);
            index++;
            listener.onNewsChanged(newsId, prefix);
        }
    }

    /**
     * Inserts link into a list kept in descending position order, with at most one entry per name.
     * A link whose name is already present replaces the old entry only if its priority is strictly
     * higher; otherwise the call does nothing. The new link goes before the first entry with a
     * smaller position. Example: positions [5, 3, 1] plus a link at 3 give [5, 3, 3 new, 1], and a
     * link at 0 is appended.
     */
    public static void addSortedLink(LinkEntry link, List<LinkEntry> array) {
        int sameIdIndex = -1;
        Iterator iterator = array.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                sameIdIndex = -1;
                break;
            }
            if (Intrinsics.areEqual(((LinkEntry) iterator.next()).name, link.name)) {
                sameIdIndex = index;
                break;
            }
            index++;
        }
        if (sameIdIndex != -1) {
            LinkEntry comparisonLink = (LinkEntry) array.get(sameIdIndex);
            if (comparisonLink.priority >= link.priority) {
                // On equal priority the existing link stays, so among duplicates of equal priority
                // the first one added wins.
                return;
            }
            // The old entry is removed before the insert point is searched, so the replacement is
            // placed by its own position and not by the old entry's.
            array.remove(sameIdIndex);
        }
        int insertIndex = -1;
        Iterator iterator2 = array.iterator();
        int j = 0;
        while (true) {
            if (!iterator2.hasNext()) {
                insertIndex = -1;
                break;
            }
            LinkEntry comparisonLink = (LinkEntry) iterator2.next();
            // The strict less-than puts a new link after every entry with the same position, so
            // equal positions keep their insertion order.
            if (comparisonLink.position < link.position) {
                insertIndex = j;
                break;
            }
            j++;
        }
        if (insertIndex != -1) {
            array.add(insertIndex, link);
        } else {
            array.add(link);
        }
    }

    /**
     * Builds a plain link whose name, display name and URL come straight from the arguments. Type,
     * priority and position keep LinkEntry's defaults. The icon key is the name lowercased with
     * the root locale, so a name such as Document picks the document icon in showLinksDialog.
     */
    public static LinkEntry newLink(String name, String url) {
        LinkEntry link = new LinkEntry();
        link.name = name;
        link.displayName = name;
        link.url = url;
        String lowercase = name.toLowerCase(Locale.ROOT);
        link.icon = lowercase;
        return link;
    }

    /**
     * Copies one language's names from a parsed file into data.minifigs, keyed by minifig id. A
     * language missing from the file changes nothing. Calling it again overwrites displayName,
     * which is how loadData lets the user's language replace the English names it applied first.
     */
    public static void applyNames(GarberexData data, GarberexMatcher.GarberexMatch matches, String language) {
        Map<String, String> names = (Map) matches.getNames().get(language);
        if (names != null) {
            for (Map.Entry<String, String> entry : names.entrySet()) {
                String id = entry.getKey();
                String name = entry.getValue();
                // Minifigs are matched by id. A name for an unknown id creates the garberex rather
                // than being dropped.
                ReportState garberex = data.minifigs.get(id);
                if (garberex != null) {
                    garberex.displayName = name;
                    continue;
                }
                garberex = new ReportState();
                garberex.code = id;
                garberex.displayName = name;
                data.minifigs.put(id, garberex);
            }
        }
    }

    // Deterministic shuffle driven by a linear congruential generator seeded by the caller
    public static ArrayList seededShuffle(List array, Ref.IntRef rng) {
        ArrayList result = new ArrayList<>();
        for (Object element : array) {
            // One linear congruential step. The product and sum wrap in 32-bit int arithmetic, the
            // mask keeps the low 32 bits, and the modulus is 2^31, because Integer.MIN_VALUE
            // widened to long and masked leaves 0x80000000. The result lies in [0, 2^31) and
            // becomes the next state. Example: a state of 0 gives 1013904223.
            int next = (int) ((1664525 * rng.element + 1013904223 & 0xffffffffL) % (0xffffffffL & Integer.MIN_VALUE));
            rng.element = next;
            double two = 2;
            // Because next is never negative, the shifted term is 0 and the fraction is next /
            // 2^31, in [0, 1). Scaled by size + 1, it picks an insertion slot from 0 to size, so
            // each element lands at a random place among those already placed. Example: 1013904223
            // on the first element gives about 0.47 × 1, which is slot 0.
            result.add((int) (((next >>> 31 << 30) * two + (0x7fffffff & next)) / (1073741824 * two + 0) * (result.size() + 1)),
                    element);
        }
        return result;
    }

    /**
     * Fetches url and returns the whole body, but only for an HTTP connection that answers 200. A
     * non-HTTP URL, any other status or any exception gives null, and exceptions are printed. The
     * stream is closed and the connection dropped only on the 200 path.
     */
    public static byte[] downloadBytes(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            HttpURLConnection httpConnection;
            if (connection instanceof HttpURLConnection) {
                httpConnection = (HttpURLConnection) connection;
            } else {
                httpConnection = null;
            }
            if (httpConnection != null) {
                httpConnection.connect();
                if (httpConnection.getResponseCode() == 200) {
                    InputStream inputStream = httpConnection.getInputStream();
                    try {
                        return ByteStreamsKt.readBytes(inputStream);
                    } finally {
                        inputStream.close();
                        httpConnection.disconnect();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A null id returns null without touching the map; an id not in the catalogue also gives null.
     */
    public final ViewState getSerie(String serieId) {
        return serieId != null
                ? data.series.get(serieId)
                : null;
    }

    /**
     * Reads the file named by key's hashCode in subDir, the layout writeCachedFile produces, and
     * returns null when that file does not exist. Read and close failures are not turned into
     * null. They are rethrown unchecked through rethrow, so callers see the original exception.
     */
    public final byte[] readCachedFile(String key, String subDir) {
        try {
            File file = new File(context.getCacheDir(), subDir + "/" + key.hashCode());
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                byte[] bytes;
                try {
                    bytes = ByteStreamsKt.readBytes(fis);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(fis, th);
                    }
                }
                fis.close();
                return bytes;
            }
            return null;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Runs one update pass against baseUrl and blocks on every network read, so it must run off
     * the main thread. It reads and checks version.txt, compares the news protocol, news files,
     * associations and headlines with stored values, and finally downloads the content listing and
     * any changed files. currentData is the catalogue snapshot whose version and fileVersions
     * decide what counts as new. Protocol errors and version mismatches throw; failures in the
     * news files step are only printed.
     */
    public final void fetchUpdates(String baseUrl, GarberexData currentData) throws Exception {
        URL versionUrl = new URL(baseUrl.concat("version.txt"));
        List parts;
        try {
            Charset charset = Charsets.UTF_8;
            // Any read or decode failure of version.txt is replaced by a generic Protocol Error
            // exception, so the cause is not passed on.
            byte[] bytes = TextStreamsKt.readBytes(versionUrl);
            parts = StringsKt.split(new String(bytes, charset), new String[]{"."}, false, 0);
        } catch (Exception ex) {
            throw new Exception("Protocol Error");
        }
        // Fields 2 and 3 may be missing (they then count as absent), so the reply needs at least
        // two dot-separated fields. Index 0 is the protocol, 1 the content
        // version, 2 the news protocol, 3 the headlines version, and 4 onward the prefixed lines.
        if (parts.size() < 2) {
            throw new Exception("Protocol Error");
        }
        Integer protocolValue = StringsKt.toIntOrNull((String) parts.get(0));
        if (protocolValue == null) {
            throw new Exception("Protocol Error");
        }
        int protocolVersion = protocolValue;
        GlobalScope scope = GlobalScope.INSTANCE;
        // Replies above protocol 1 are refused before any stored value is touched. The dialog
        // coroutine is launched on the main dispatcher only the first time, but the shared
        // protocolError is thrown every time.
        if (protocolVersion > 1) {
            if (!protocolWarned) {
                protocolWarned = true;
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ShowDialogCoroutine(this, null));
            }
            throw protocolError;
        }
        // A missing or non-numeric news protocol counts as 1.
        Integer newsProtocolValue = parts.size() > 2 ? StringsKt.toIntOrNull((String) parts.get(2)) : null;
        int newsProtocolVersion;
        if (newsProtocolValue != null) {
            newsProtocolVersion = newsProtocolValue;
        } else {
            newsProtocolVersion = 1;
        }
        AppPreferences protocolStore = ApiHelper.requirePersistence();
        // The persisted value is read once and memoized on the preferences object, and a value
        // that was never stored counts as 0. On a device with nothing stored, even a reply without
        // field 2, which counts as protocol 1, therefore clears the news caches once.
        Integer cachedNewsProtocol = protocolStore.cachedNewsProtocolVersion;
        int lastNewsProtocolVersion;
        if (cachedNewsProtocol != null) {
            lastNewsProtocolVersion = cachedNewsProtocol;
        } else {
            Object stored = protocolStore.getRawValue(DefaultsKey.LAST_NEWS_PROTOCOL_VERSION);
            Integer storedVersion;
            if (stored instanceof Integer) {
                storedVersion = (Integer) stored;
            } else {
                storedVersion = null;
            }
            if (storedVersion != null) {
                lastNewsProtocolVersion = storedVersion;
            } else {
                lastNewsProtocolVersion = 0;
            }
            protocolStore.cachedNewsProtocolVersion = lastNewsProtocolVersion;
        }
        // A higher news protocol invalidates every cached news file and news image. Both cache
        // directories are deleted here, synchronously, and the new version is handed to
        // SaveVersionCoroutine on the main dispatcher.
        if (newsProtocolVersion > lastNewsProtocolVersion) {
            deleteCacheDir("news");
            deleteCacheDir("newsImage");
            BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new SaveVersionCoroutine(newsProtocolVersion, this, null));
        }
        // The headlines version comes from field 3 and counts as 0 when missing or non-numeric. It
        // is compared later with the last available news id.
        Integer headlinesValue = parts.size() > 3 ? StringsKt.toIntOrNull((String) parts.get(3)) : null;
        int headlinesVersion;
        if (headlinesValue != null) {
            headlinesVersion = headlinesValue;
        } else {
            headlinesVersion = 0;
        }
        String previousHeadlines = "";
        String associations = "";
        String newsFilesVersion = "";
        String headlines = "";
        // Remaining lines are prefixed: A = news associations, H = headlines, U = news files version
        for (int index = 4; index < parts.size(); index++) {
            String line = StringsKt.trim((CharSequence) (String) parts.get(index)).toString();
            if (line.length() > 0) {
                if (line.length() == 0) {
                    throw new NoSuchElementException("Char sequence is empty.");
                }
                // The first character selects the field and the trimmed rest is its value.
                // Example: the part " H 17,18 " trims to "H 17,18" and sets headlines to "17,18".
                // Unknown letters are ignored, and a repeated letter keeps its last value.
                char kind = line.charAt(0);
                String value = StringsKt.trim((CharSequence) StringsKt.drop(line, 1)).toString();
                if (kind != 'A') {
                    if (kind != 'H') {
                        if (kind == 'U') {
                            newsFilesVersion = value;
                        }
                    } else {
                        headlines = value;
                    }
                } else {
                    associations = value;
                }
            }
        }
        SchedulerHolder.getInstance();
        AppPreferences newsFilesStore = ApiHelper.requirePersistence();
        // Without a numeric U field the whole news files step is skipped.
        Integer requiredNewsFiles = StringsKt.toIntOrNull(newsFilesVersion);
        if (requiredNewsFiles != null) {
            int required = requiredNewsFiles;
            Integer cachedNewsFiles = newsFilesStore.cachedNewsFilesVersion;
            int currentNewsFiles;
            if (cachedNewsFiles != null) {
                currentNewsFiles = cachedNewsFiles;
            } else {
                Object stored = newsFilesStore.getRawValue(DefaultsKey.NEWS_FILES_UPDATED_VERSION);
                Integer storedVersion;
                if (stored instanceof Integer) {
                    storedVersion = (Integer) stored;
                } else {
                    storedVersion = null;
                }
                if (storedVersion != null) {
                    currentNewsFiles = storedVersion;
                } else {
                    currentNewsFiles = 0;
                }
                newsFilesStore.cachedNewsFilesVersion = currentNewsFiles;
            }
            // Example: a stored version of 3 with U5 in the reply fetches updates.json, while a
            // stored 5 with U5 skips the fetch.
            if (required > currentNewsFiles) {
                // Failures in this step are printed and swallowed, so a broken news update does
                // not stop the associations, headlines and content steps below.
                try {
                    URL updatesUrl = new URL("https://scanner.example/GarberexScan/report/news//updates.json");
                    Charset charset = Charsets.UTF_8;
                    byte[] bytes = TextStreamsKt.readBytes(updatesUrl);
                    String json = new String(bytes, charset);
                    NewsHandler.NewsMatch match = (NewsHandler.NewsMatch) new Gson()
                            .fromJson(json, NewsHandler.NewsMatch.class);
                    int version = match.getVersion();
                    // The fetched listing must reach the advertised version. An older listing is
                    // ignored and nothing is stored, so the next pass tries again. Each listed
                    // news file is passed to refreshNews with its own version.
                    if (version >= requiredNewsFiles.intValue()) {
                        for (NewsHandler.NewsDefinition definition : match.getNews()) {
                            GarberexRepository repository = instance;
                            if (repository == null) {
                                throw new IllegalStateException("GarberexMatcher not initialized");
                            }
                            String name = definition.getName();
                            repository.refreshNews(definition.getVersion(), name);
                        }
                        // The stored value is the fetched listing's version, which can be higher
                        // than the one the reply advertised.
                        newsFilesStore.cachedNewsFilesVersion = version;
                        newsFilesStore.putDefault(version, DefaultsKey.NEWS_FILES_UPDATED_VERSION);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        NewsManager associationsManager = SchedulerHolder.getInstance();
        AppPreferences associationsStore = ApiHelper.requirePersistence();
        // Same memoizing pattern as above: the persisted string is read into the preferences
        // object once, with the empty string as default.
        String storedAssociations = associationsStore.cachedAssociations;
        if (storedAssociations == null) {
            Object stored = associationsStore.getRawValue(DefaultsKey.ADDITIONAL_NEWS_ASSOCIATIONS_STRING);
            if (stored instanceof String) {
                storedAssociations = (String) stored;
            } else {
                storedAssociations = null;
            }
            if (storedAssociations == null) {
                storedAssociations = "";
            }
            associationsStore.cachedAssociations = storedAssociations;
        }
        // Any difference persists the new string, including an empty reply that replaces a stored
        // list. It then reloads the associations and launches MatcherStopCoroutine in the
        // manager's scope.
        if (!associations.equals(storedAssociations)) {
            associationsStore.cachedAssociations = associations;
            associationsStore.putDefault(associations, DefaultsKey.ADDITIONAL_NEWS_ASSOCIATIONS_STRING);
            associationsManager.loadAssociations();
            BuildersKt.launch(associationsManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MatcherStopCoroutine(2, null));
        }
        NewsManager headlinesManager = SchedulerHolder.getInstance();
        AppPreferences headlinesStore = ApiHelper.requirePersistence();
        // The headlines sync runs when the version differs from the last available news id, or
        // when the H string differs from the stored one. Both flags are passed to
        // SyncNewsCoroutine together with the new values.
        boolean versionChanged = headlinesVersion != headlinesStore.getLastAvailableNewsId();
        String storedHeadlines = headlinesStore.cachedPossibleHeadlines;
        if (storedHeadlines == null) {
            Object stored = headlinesStore.getRawValue(DefaultsKey.LAST_POSSIBLE_HEADLINES_STRING);
            String storedValue;
            if (stored instanceof String) {
                storedValue = (String) stored;
            } else {
                storedValue = null;
            }
            if (storedValue != null) {
                previousHeadlines = storedValue;
            }
            // On first read, the stored headlines default to the empty string, and that value is
            // memoized like the others.
            headlinesStore.cachedPossibleHeadlines = previousHeadlines;
            storedHeadlines = previousHeadlines;
        }
        boolean sameHeadlines = headlines.equals(storedHeadlines);
        boolean headlinesChanged = !sameHeadlines;
        if (versionChanged || !sameHeadlines) {
            BuildersKt.launch(headlinesManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncNewsCoroutine(headlinesChanged, headlinesStore, headlines,
                    versionChanged, headlinesVersion, headlinesManager, null));
        }
        // Content version is read last, from field 1. A non-numeric value counts as 0, so no
        // content is downloaded while the loaded catalogue's version is 0 or more.
        Integer contentValue = StringsKt.toIntOrNull((String) parts.get(1));
        int contentVersion;
        if (contentValue != null) {
            contentVersion = contentValue;
        } else {
            contentVersion = 0;
        }
        if (contentVersion > currentData.version) {
            URL contentUrl = new URL(baseUrl.concat("content.json"));
            Charset charset = Charsets.UTF_8;
            byte[] bytes = TextStreamsKt.readBytes(contentUrl);
            String contentJson = new String(bytes, charset);
            GarberexMatcher.FilesMatch filesMatch = (GarberexMatcher.FilesMatch) new Gson()
                    .fromJson(contentJson, GarberexMatcher.FilesMatch.class);
            // The listing must carry exactly the advertised version. This is checked before any
            // file is written, so a listing that is behind or ahead writes nothing.
            if (filesMatch.getVersion() != contentVersion) {
                throw new Exception("Version mismatch");
            }
            if (filesMatch.getVersion() > currentData.version) {
                Context context = this.context;
                for (GarberexMatcher.FileDefinition definition : filesMatch.getFiles()) {
                    LinkedHashMap fileVersions = currentData.fileVersions;
                    // A file is skipped when the catalogue already has it at the listed version or
                    // higher. Example: known 4 and listed 4 skip; listed 5 downloads. A file with
                    // no fileVersions entry is always requested.
                    Number knownVersion = (Integer) fileVersions.get(definition.getName());
                    if (knownVersion != null) {
                        int known = knownVersion.intValue();
                        if (definition.getVersion() <= known) {
                            continue;
                        }
                    }
                    String name = definition.getName();
                    int version = definition.getVersion();
                    String fileName = name + ".json";
                    Map request = new LinkedHashMap<>();
                    request.put("c", name);
                    request.put("v", String.valueOf(version));
                    // Each file request carries the current time in milliseconds as t.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    AppPreferences sessionStore = ApiHelper.requirePersistence();
                    DefaultsKey sessionKey = DefaultsKey.SESSION_ID;
                    Object storedSession = sessionStore.getRawValue(sessionKey);
                    String sessionId;
                    if (storedSession instanceof String) {
                        sessionId = (String) storedSession;
                    } else {
                        sessionId = null;
                    }
                    // The session id is generated on first need and persisted, so every later
                    // request from this install reuses it.
                    if (sessionId == null) {
                        sessionId = UUID.randomUUID().toString();
                        sessionStore.putDefault(sessionId, sessionKey);
                    }
                    Pair timePair = new Pair("t", timestamp);
                    Pair sessionPair = new Pair("s", sessionId);
                    Pair appPair = new Pair("a", "3.2.6");
                    Integer deviceType = 3;
                    Pair devicePair = new Pair("d", deviceType);
                    Integer requestType = 2;
                    // The payload keys are t for the timestamp, s for the session, a for a fixed
                    // app string, d and r for fixed values, and c for the file request with its
                    // name and version.
                    Map payload = MapsKt.mapOf(timePair, sessionPair, appPair, devicePair, new Pair("r", requestType), new Pair("c", request));
                    String payloadJson = new Gson().toJson(payload);
                    // The signature is computed over the exact JSON string that is posted, so the
                    // body must not be serialized again between signing and sending. A null reply
                    // is reported as a protocol error.
                    String response = ApiHelper.postJson("https://scanner.example/GarberexScan/report/?v=2&d=" + ApiHelper.hmacSign(payloadJson), payloadJson);
                    if (response == null) {
                        throw new Exception("Protocol Error");
                    }
                    GarberexMatcher.GarberexMatch fileMatch = (GarberexMatcher.GarberexMatch) new Gson()
                            .fromJson(response, GarberexMatcher.GarberexMatch.class);
                    // A reply for any other version throws before anything is written.
                    if (fileMatch.getVersion() != version) {
                        throw new Exception("Version mismatch");
                    }
                    Integer storedVersion = (Integer) fileVersions.get(name);
                    int previousVersion = storedVersion != null ? storedVersion.intValue() : 0;
                    // The file is written to app storage as name.json, where loadData looks for
                    // downloaded copies. With no entry the previous version counts as 0, so a
                    // listed file of version 0 is fetched but not written.
                    if (fileMatch.getVersion() > previousVersion) {
                        FileOutputStream stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                        try {
                            byte[] fileBytes = response.getBytes(Charsets.UTF_8);
                            stream.write(fileBytes);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(stream, th);
                            }
                        }
                        stream.close();
                    }
                }
                // The listing is written only after every file succeeded. If anything above
                // throws, the stored listing, and with it the version loadData reports next time,
                // stays old, so the next pass still sees newer content and retries.
                FileOutputStream stream = context.openFileOutput("content.json", Context.MODE_PRIVATE);
                try {
                    byte[] contentBytes = contentJson.getBytes(Charsets.UTF_8);
                    stream.write(contentBytes);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(stream, th);
                    }
                }
                stream.close();
            }
            // ClearDataCoroutine is launched on the main dispatcher whenever the content version
            // moved past currentData, after all files are stored.
            BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ClearDataCoroutine(this, null));
        }
    }

    /**
     * Cancels any pending refresh timer, starts a fetch if one is due, then posts a DeferredTask
     * for one unit after the stored refresh stamp. With initialCheck true, an expired success
     * stamp can also force the fetch. Otherwise only the LAST_DATE_DATA_REFRESHED stamp is
     * consulted.
     */
    public final void scheduleRefresh(ChronoUnit unit, boolean initialCheck) {
        DeferredTask pending = refreshRunnable;
        Long lastRefresh = null;
        Handler handler = mainHandler;
        if (pending != null) {
            handler.removeCallbacks(pending);
            refreshRunnable = null;
        }
        boolean successDue;
        if (initialCheck) {
            successDue = ApiHelper.requirePersistence().isExpired(DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS, unit, 1L, true);
        } else {
            successDue = false;
        }
        // The refresh stamp is recorded before the fetch is launched, so the delay computed below
        // counts from now rather than from the older stamp.
        if (successDue || ApiHelper.requirePersistence().isExpired(DefaultsKey.LAST_DATE_DATA_REFRESHED, unit, 1L, true)) {
            ApiHelper.requirePersistence().recordTimestamp(DefaultsKey.LAST_DATE_DATA_REFRESHED);
            SchedulerHolder.getInstance();
            // The current catalogue is captured before the launch, so the coroutine keeps working
            // from it even if reload replaces data while it runs.
            GarberexData currentData = this.data;
            // While refreshing is true, refreshIfNeeded declines to start another pass.
            refreshing = true;
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SendReportCoroutine(this, currentData, null));
        }
        AppPreferences store = ApiHelper.requirePersistence();
        Object stored = store.getRawValue(DefaultsKey.LAST_DATE_DATA_REFRESHED);
        if (stored instanceof Long) {
            lastRefresh = (Long) stored;
        }
        ZoneId zoneId = ZoneId.systemDefault();
        // The next due time is the stored refresh stamp, read as epoch milliseconds, plus one unit
        // in the system zone. With no stamp stored, it is now plus one unit.
        long nextRefreshEpochSecond = lastRefresh != null ? LocalDateTime.ofInstant(Instant.ofEpochMilli(lastRefresh.longValue()), zoneId).plus(1L, unit).atZone(zoneId).toEpochSecond() : LocalDateTime.now().plus(1L, unit).atZone(zoneId).toEpochSecond();
        // Example: with HOURS as the unit and a stamp 20 minutes old, the delay is 40 minutes, or
        // 2,400,000 ms. A stamp more than one unit old gives a negative delay, and the handler
        // runs the task as soon as it can.
        long delayMillis = (nextRefreshEpochSecond - LocalDateTime.now().atZone(zoneId).toEpochSecond()) * 1000;
        DeferredTask runnable = new DeferredTask(this, 5, unit);
        refreshRunnable = runnable;
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Starts a refresh cycle unless one is already running, and returns whether it did. Without
     * force, a success stamp in the current minute makes it return false. Otherwise it writes a
     * backdated refresh stamp and calls scheduleRefresh with SalesLabels.timeUnit and initialCheck
     * true.
     */
    public final boolean refreshIfNeeded(boolean force) {
        if (!refreshing) {
            if (!force) {
                Object stored = ApiHelper.requirePersistence().getRawValue(DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS);
                Long lastDate;
                if (stored instanceof Long) {
                    lastDate = (Long) stored;
                } else {
                    lastDate = null;
                }
                ZoneId zoneId = ZoneId.systemDefault();
                if (lastDate != null) {
                    // Both times are compared in whole minutes. Example: a success at 10:05:40
                    // blocks a call at 10:05:59, but not one at 10:06:01.
                    long lastFetch = LocalDateTime.ofInstant(Instant.ofEpochMilli(lastDate.longValue()), zoneId).atZone(zoneId).toEpochSecond() / 60;
                    long currentTime = LocalDateTime.now().atZone(zoneId).toEpochSecond() / 60;
                    if (lastFetch >= currentTime) {
                        return false;
                    }
                }
            }
            ChronoUnit unit = SalesLabels.timeUnit;
            long now = System.currentTimeMillis();
            ZoneId zoneId = ZoneId.systemDefault();
            // The stamp written is now minus one unit, in epoch seconds, stored through putValue
            // under the key's name. scheduleRefresh then checks both stored stamps.
            Long timeStamp = LocalDateTime.ofInstant(Instant.ofEpochMilli(now), zoneId).plus(-1L, unit).atZone(zoneId).toEpochSecond();
            ApiHelper.requirePersistence().putValue(DefaultsKey.LAST_DATE_DATA_REFRESHED.name(), timeStamp);
            scheduleRefresh(unit, true);
            return true;
        }
        return false;
    }

    /**
     * Builds a new catalogue from the content listing and from each file it lists. For the listing
     * and for each file, it takes whichever of the asset copy and the app-files copy has the
     * higher version. Files are processed in listing order: codes, names, warnings, replacements,
     * series, then connections. After all files, shared links reach every series and static links
     * are added. Read or parse failures are swallowed, so a missing or broken file contributes
     * nothing.
     */
    public final void loadData() {
        Context context = this.context;
        GarberexData newData = new GarberexData();
        int bundleVersion = 0;
        GarberexMatcher.FilesMatch bestFiles = null;
        try {
            InputStream inputStream = context.getAssets().open("content.json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
            try {
                bestFiles = (GarberexMatcher.FilesMatch) new Gson()
                        .fromJson(TextStreamsKt.readText(bufferedReader), GarberexMatcher.FilesMatch.class);
                bundleVersion = bestFiles.getVersion();
            } catch (Throwable th) {
                bundleVersion = 0;
                CloseableKt.closeFinally(bufferedReader, th);
                throw th;
            }
            bufferedReader.close();
        } catch (Exception e1) {
            // Bundled content unavailable
        }

        int cachedVersion = 0;
        GarberexMatcher.FilesMatch cachedFiles = null;
        try {
            File diskFile = new File(context.getFilesDir(), "content.json");
            if (diskFile.exists()) {
                cachedFiles = (GarberexMatcher.FilesMatch) new Gson().fromJson(FilesKt.readText(diskFile, Charsets.UTF_8), GarberexMatcher.FilesMatch.class);
                cachedVersion = cachedFiles.getVersion();
            }
        } catch (Exception e1) {
            // Downloaded content unavailable
        }

        // The downloaded listing wins only when it is strictly newer. Example: bundled 12 and
        // downloaded 12 keep the bundled one, while downloaded 13 wins.
        if (cachedVersion > bundleVersion) {
            bestFiles = cachedFiles;
        }
        // If neither source parses, data becomes an empty GarberexData with version 0, so the next
        // fetchUpdates downloads everything advertised.
        if (bestFiles != null) {
            // The catalogue takes the chosen listing's version, which fetchUpdates later compares
            // with the server's content version.
            newData.version = bestFiles.getVersion();

            for (GarberexMatcher.FileDefinition file : bestFiles.getFiles()) {
                String fileName = file.getName();
                int bundleVersion2 = 0;
                GarberexMatcher.GarberexMatch bestMatch = null;
                try {
                    InputStream inputStream = context.getAssets().open(fileName + ".json");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
                    try {
                        bestMatch = (GarberexMatcher.GarberexMatch) new Gson()
                                .fromJson(TextStreamsKt.readText(bufferedReader), GarberexMatcher.GarberexMatch.class);
                        bundleVersion2 = bestMatch.getVersion();
                    } catch (Throwable th) {
                        bundleVersion2 = 0;
                        CloseableKt.closeFinally(bufferedReader, th);
                        throw th;
                    }
                    bufferedReader.close();
                } catch (Exception e1) {
                    // Bundled file unavailable
                }

                int cachedVersion2 = 0;
                GarberexMatcher.GarberexMatch cachedMatch = null;
                try {
                    File diskFile = new File(context.getFilesDir(), fileName + ".json");
                    if (diskFile.exists()) {
                        cachedMatch = (GarberexMatcher.GarberexMatch) new Gson()
                                .fromJson(FilesKt.readText(diskFile, Charsets.UTF_8), GarberexMatcher.GarberexMatch.class);
                        cachedVersion2 = cachedMatch.getVersion();
                    }
                } catch (Exception e1) {
                    // Downloaded file unavailable
                }

                // The same rule applies to each file: the downloaded copy wins only when it is
                // strictly newer than the bundled one.
                if (cachedVersion2 > bundleVersion2) {
                    bestMatch = cachedMatch;
                }
                // A file with no readable copy gets no fileVersions entry, so the next
                // fetchUpdates requests it.
                if (bestMatch == null) continue;

                // The recorded version is the one in the listing, not the version inside the
                // parsed file.
                newData.fileVersions.put(file.getName(), file.getVersion());

                // Map scan codes to garberex ids
                Iterable garberexCodes = bestMatch.getIdcodes();
                if (garberexCodes != null) {
                    // All files share one code map. Warnings and replacements below resolve their
                    // codes through it, so they can only see codes from this file or earlier ones.
                    for (GarberexMatcher.GarberexMatchCodes codes : (Iterable<GarberexMatcher.GarberexMatchCodes>) garberexCodes) {
                        for (String code : codes.getCodes()) {
                            LinkedHashMap codeMap = newData.codes;
                            if (codeMap.containsKey(code)) {
                                Objects.toString(codeMap.get(code));
                            }
                            // A code listed again, in this file or a later one, points to the last
                            // garberex that claimed it.
                            codeMap.put(code, codes.getId());
                        }
                    }
                }

                // English is applied first and the user's language second. A name missing in the
                // user's language keeps the English one, and an id that appears only in the user's
                // language still creates a minifig.
                applyNames(newData, bestMatch, "en");
                if (!Intrinsics.areEqual(language, "en")) {
                    applyNames(newData, bestMatch, language);
                }

                // Add warning messages
                Iterable warnings = bestMatch.getWarnings();
                if (warnings != null) {
                    for (GarberexMatcher.WarningDefinition warning : (Iterable<GarberexMatcher.WarningDefinition>) warnings) {
                        // The warning's code is first mapped to a minifig id, and the text is then
                        // stored under the raw code. resolveScanCode reads warnings with the same
                        // raw first section.
                        String garberexId = newData.codes.get(warning.getCode());
                        ReportState garberex = newData.minifigs.get(garberexId);
                        if (garberex != null) {
                            Map warningMap = garberex.warnings;
                            String code = warning.getCode();
                            Map<String, String> message = warning.getMessage();
                            String text;
                            // The message falls back from the content language to English, then to
                            // the empty string.
                            if (message == null || (text = message.get(locale)) == null) {
                                Map<String, String> fallback = warning.getMessage();
                                if (fallback != null) {
                                    text = fallback.get("en");
                                    if (text == null) {
                                        text = "";
                                    }
                                } else {
                                    text = "";
                                }
                            }
                            warningMap.put(code, text);
                        }
                    }
                }

                // Fill in potential replacements
                Iterable replacements = bestMatch.getReplacements();
                if (replacements != null) {
                    for (GarberexMatcher.ReplacementDefinition replacement : (Iterable<GarberexMatcher.ReplacementDefinition>) replacements) {
                        CharSequence code = replacement.getCode();
                        Pattern pattern = Pattern.compile("\\s+");
                        Matcher matcher = pattern.matcher(code);
                        List sections;
                        // A leading space produces an empty first section, because the first piece
                        // runs from 0 to the first match. That empty code then finds no garberex.
                        if (!matcher.find()) {
                            sections = CollectionsKt.listOf(code.toString());
                        } else {
                            ArrayList pieces = new ArrayList<>(10);
                            int start = 0;
                            do {
                                pieces.add(code.subSequence(start, matcher.start()).toString());
                                start = matcher.end();
                            } while (matcher.find());
                            pieces.add(code.subSequence(start, code.length()).toString());
                            sections = pieces;
                        }
                        // The first whitespace section is looked up in newData.codes. That code
                        // must belong to a garberex already loaded, from this file or an earlier
                        // one.
                        String wrongId = (String) CollectionsKt.firstOrNull(sections);
                        String garberexId = newData.codes.get(wrongId);
                        LinkedHashMap minifigs = newData.minifigs;
                        ReportState garberex = (ReportState) minifigs.get(garberexId);
                        if (garberex != null) {

                            // The replacement target may be missing, for example an unknown id or
                            // one defined in a later file. The entry is then stored with a null
                            // garberex and is never swapped in.
                            ReportState replacementGarberex = (ReportState) minifigs.get(replacement.getId());
                            SelectionState candidate = new SelectionState();
                            // 50 is the default probability when the file gives none.
                            // resolveScanCode switches minifigs only above 50, so a replacement
                            // without a probability is reported but never selected.
                            candidate.probability = 50;
                            candidate.garberex = replacementGarberex;

                            if (replacement.getProbability() != null) {
                                candidate.probability = replacement.getProbability();
                            }

                            // The key is the replacement's full raw code. resolveScanCode looks
                            // replacements up by the first three sections joined with single
                            // spaces, so only codes written in that form are found.
                            garberex.replacements.put(replacement.getCode(), candidate);
                        }
                    }
                }

                // Fill in series
                List positions = ArraysKt.toList(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24});
                for (GarberexMatcher.SeriesDefinition series : bestMatch.getSeries()) {
                    // Text fields start as empty strings and the lists and link group are created
                    // up front, so a series with sparse JSON still has all of them.
                    ViewState serie = new ViewState();
                    serie.name = "";
                    serie.title = "";
                    serie.scanType = ScanType.UNKNOWN;
                    serie.serieType = SerieType.UNKNOWN;
                    serie.serieSubType = SerieSubType.NONE;
                    serie.setId = "";
                    serie.date = "";
                    serie.linkGroup = new LinkGroup();
                    serie.message = "";
                    serie.imagesVersion = 1;
                    serie.minifigs = new ArrayList<>();
                    serie.minifigIds = new ArrayList<>();

                    // Fill in data representation
                    String serieId = series.getId();
                    serie.name = serieId;

                    // Enum values are matched on their code field, not the ordinal. An unknown
                    // code becomes UNKNOWN, or NONE for the subtype.
                    Number scanTypeCode = series.getScantype();
                    if (scanTypeCode != null) {
                        int value = scanTypeCode.intValue();
                        Iterator iterator = ScanType.entries.iterator();
                        Object found;
                        do {
                            if (!iterator.hasNext()) {
                                found = null;
                                break;
                            }
                            found = iterator.next();
                        } while (((ScanType) found).code != value);
                        ScanType scanType = (ScanType) found;
                        if (scanType == null) {
                            scanType = ScanType.UNKNOWN;
                        }
                        serie.scanType = scanType;
                    }

                    Number serieTypeCode = series.getSerietype();
                    if (serieTypeCode != null) {
                        int value = serieTypeCode.intValue();
                        Iterator iterator = SerieType.entries.iterator();
                        Object found;
                        do {
                            if (!iterator.hasNext()) {
                                found = null;
                                break;
                            }
                            found = iterator.next();
                        } while (((SerieType) found).code != value);
                        SerieType serieType = (SerieType) found;
                        if (serieType == null) {
                            serieType = SerieType.UNKNOWN;
                        }
                        serie.serieType = serieType;
                    }

                    Number serieSubTypeCode = series.getSeriesubtype();
                    if (serieSubTypeCode != null) {
                        int value = serieSubTypeCode.intValue();
                        Iterator iterator = SerieSubType.entries.iterator();
                        Object found;
                        do {
                            if (!iterator.hasNext()) {
                                found = null;
                                break;
                            }
                            found = iterator.next();
                        } while (((SerieSubType) found).code != value);
                        SerieSubType serieSubType = (SerieSubType) found;
                        if (serieSubType == null) {
                            serieSubType = SerieSubType.NONE;
                        }
                        serie.serieSubType = serieSubType;
                    }

                    String setId = series.getSetId();
                    if (setId != null) {
                        serie.setId = setId;
                    }

                    String date = series.getDate();
                    if (date != null) {
                        serie.date = date;
                    }

                    // Fill in news
                    Number newsId = series.getNewsid();
                    if (newsId != null) {
                        serie.linkGroup.newsId = newsId.intValue();
                    }

                    // Fill in the different sets of links for the series
                    Map<String, GarberexMatcher.Link> linkMap = series.getLinks();
                    if (linkMap != null) {
                        for (Map.Entry<String, GarberexMatcher.Link> entry : linkMap.entrySet()) {
                            String linkLanguage = entry.getKey();
                            GarberexMatcher.Link linkData = entry.getValue();

                            // Only links keyed by the current content language, or by the empty
                            // key that applies to every language, are kept.
                            if (Intrinsics.areEqual(linkLanguage, locale) || linkLanguage.length() == 0) {
                                addSortedLink(buildLink(linkData, false), serie.linkGroup.links);
                            }
                        }
                    }

                    Map<String, GarberexMatcher.Link> purchaseMap = series.getPurchases();
                    if (purchaseMap != null) {
                        String country = ApiHelper.requirePersistence().countryCode;
                        for (Map.Entry<String, GarberexMatcher.Link> entry : purchaseMap.entrySet()) {
                            String countryCode = entry.getKey();
                            GarberexMatcher.Link linkData = entry.getValue();

                            // The purchase key is lowercased and compared with the stored country
                            // code as it is, so a match needs a lowercase stored code. An empty
                            // key applies to every country.
                            String compareCode = countryCode.toLowerCase(Locale.ROOT);
                            if (compareCode.equals(country) || countryCode.length() == 0) {
                                addSortedLink(buildLink(linkData, true), serie.linkGroup.purchases);
                            }
                        }
                    }

                    // Fill in the dynamic links
                    List<GarberexMatcher.DynamicLink> dynamicLinks = series.getDynamiclinks();
                    // Series-level dynamic links are added before the members are known. Only the
                    // shared lists further down also reach each member.
                    if (dynamicLinks != null) {
                        addSerieLinks(dynamicLinks, serie, false, false);
                    }

                    // Fill in the dynamic purchase links
                    List<GarberexMatcher.DynamicLink> dynamicPurchases = series.getDynamicpurchases();
                    if (dynamicPurchases != null) {
                        addSerieLinks(dynamicPurchases, serie, true, false);
                    }

                    // Fill in the title (in the users language or fallback to English) and use the name if not available
                    String titleKey = serie.name;
                    String titleLanguage = this.language;
                    Map<String, Map<String, String>> titles = bestMatch.getTitles();
                    Map<String, String> languageTitles;
                    String title;
                    if (titles != null && (languageTitles = titles.get(titleLanguage)) != null) {
                        title = languageTitles.get(titleKey);
                    } else {
                        title = null;
                    }
                    if (title == null && !Intrinsics.areEqual(this.language, "en")) {
                        String englishKey = serie.name;
                        Map<String, Map<String, String>> englishTitles = bestMatch.getTitles();
                        if (englishTitles != null) {
                            Map<String, String> english = englishTitles.get("en");
                            if (english != null) {
                                title = english.get(englishKey);
                            } else {
                                title = null;
                            }
                        } else {
                            title = null;
                        }
                    }
                    if (title == null) {
                        title = series.getName();
                    }
                    serie.title = title;

                    // Fill in the thumbnail parameters
                    serie.imagesPath = series.getImagespath();
                    Integer imageVersion = series.getImagesversion();
                    // A missing images version counts as 1, the same value registerDrawableId uses
                    // for most bundled series.
                    serie.imagesVersion = imageVersion != null ? imageVersion.intValue() : 1;
                    serie.imagesExtension = series.getImagesextension();

                    // Fill in other data
                    Map<String, String> message = series.getMessage();
                    String messageText;
                    if (message == null || (messageText = message.get(locale)) == null) {
                        Map<String, String> fallback = series.getMessage();
                        if (fallback != null) {
                            messageText = fallback.get("en");
                            if (messageText == null) {
                                messageText = "";
                            }
                        } else {
                            messageText = "";
                        }
                    }
                    serie.message = messageText;

                    // Fill in the different representations
                    List minifigsList = series.getMinifigs();
                    // Any blind mode other than INACTIVE shuffles slots and members and replaces
                    // member names with numbered labels.
                    boolean secretMode = ApiHelper.requirePersistence().getBlindMode() != BlindMode.INACTIVE;

                    List detectedPositions;
                    boolean isStoreSubscription;
                    if (secretMode) {
                        // We modify the positions listing to avoid predictable orders
                        String validationHash = series.getId();
                        int length = validationHash.length();
                        // The seed comes from the character codes of at most the last four
                        // characters of the id, weighted 1, 10, 100 and 1000. Example: for id
                        // col19 the part ol19 gives 111 + 108×10 + 49×100 + 57×1000 = 63091.
                        String hashDigits = validationHash.substring(length - (4 > length ? length : 4));
                        int seed = 0;
                        int weight = 1;
                        for (int i = 0, digitsLength = hashDigits.length(); i < digitsLength; ++i) {
                            seed = hashDigits.charAt(i) * weight + seed;
                            weight *= 10;
                        }

                        Ref.IntRef rng = new Ref.IntRef();
                        rng.element = seed;

                        // Both shuffles draw from the same generator, slots first: 24 draws for
                        // the slots, then one per member. Changing either list or their order
                        // changes the member order.
                        detectedPositions = seededShuffle(positions, rng);
                        minifigsList = seededShuffle(minifigsList, rng);
                        // The subscription check matters only in blind mode; outside it the flag
                        // stays false.
                        isStoreSubscription = isSerieSubscription(serie.serieType);
                    } else {
                        detectedPositions = positions;
                        isStoreSubscription = false;
                    }

                    // Fill in each garberex of the set, as well as its image index in the set
                    for (String garberexId : (List<String>) minifigsList) {
                        ReportState garberex = newData.minifigs.get(garberexId);
                        // An id with no minifig entry is skipped and takes no position, so
                        // positions stay contiguous from 1.
                        if (garberex == null)
                            continue;

                        serie.minifigIds.add(garberexId);
                        serie.minifigs.add(garberex);
                        // Positions are 1-based and count only the members kept. Example: the
                        // third kept member gets position 3 and the slot at index 2 of
                        // detectedPositions, which is 3 outside blind mode. A 25th member gets -1.
                        garberex.position = serie.minifigs.size();
                        if (garberex.position <= detectedPositions.size()) {
                            garberex.imageIndex = ((Number) detectedPositions.get(garberex.position - 1)).intValue();
                        } else {
                            garberex.imageIndex = -1;
                        }

                        // Subscription series label members with the prefix string and the
                        // position; other series format the position into the numbered label.
                        if (secretMode) {
                            if (isStoreSubscription) {
                                String label = context.getString(R.string.blind_label_prefix) + " " + garberex.position;
                                garberex.displayName = label;
                            } else {
                                String format = context.getString(R.string.blind_label_number);
                                garberex.displayName = String.format(format, Arrays.copyOf(new Object[]{Integer.valueOf(garberex.position)}, 1));
                            }
                        }

                        // A garberex listed in two series keeps the serie id, position and
                        // imageIndex of the last serie processed.
                        garberex.serieId = serie.name;
                    }

                    // Fill in additional links for the series
                    List<GarberexMatcher.DynamicLink> sharedLinks = series.getShareddynamiclinks();
                    // Shared links must be added after the garberex loop, because shared=true also
                    // copies each link onto every garberex in serie.minifigs.
                    if (sharedLinks != null) {
                        addSerieLinks(sharedLinks, serie, false, true);
                    }

                    // Fill in purchase links for the series
                    List<GarberexMatcher.DynamicLink> sharedPurchases = series.getShareddynamicpurchases();
                    if (sharedPurchases != null) {
                        addSerieLinks(sharedPurchases, serie, true, true);
                    }

                    // seriesList keeps file order. A series id that appears twice replaces its map
                    // entry, but both series stay in the list.
                    newData.seriesList.add(serie);
                    newData.series.put(serie.name, serie);
                }

                // Connections rely on serieId set by the series loop above. Connections to a
                // garberex whose serie appears in a later file find no serie, and setId becomes "".
                Iterable connections = bestMatch.getConnections();
                if (connections != null) {
                    for (GarberexMatcher.ConnectionDefinition definition : (Iterable<GarberexMatcher.ConnectionDefinition>) connections) {
                        // Connections for ids with no minifig are skipped.
                        ReportState garberex = newData.minifigs.get(definition.getId());
                        if (garberex == null)
                            continue;

                        // Fill in news
                        Number newsId = definition.getNewsid();
                        LinkGroup group = garberex.linkGroup;
                        if (newsId != null) {
                            group.newsId = newsId.intValue();
                        }

                        // Fill in additional links for the garberex
                        Map<String, GarberexMatcher.Link> garberexLinkMap = definition.getLinks();
                        if (garberexLinkMap != null) {
                            for (Map.Entry<String, GarberexMatcher.Link> entry : garberexLinkMap.entrySet()) {
                                String key = entry.getKey();
                                GarberexMatcher.Link link = entry.getValue();

                                // The same key rule as series links applies: only the
                                // content-language key or the empty key is used.
                                if (!Intrinsics.areEqual(key, locale) && (key.length() != 0))
                                    continue;

                                addSortedLink(buildLink(link, false), group.links);
                            }
                        }

                        // Fill in purchase links for the garberex
                        Map<String, GarberexMatcher.Link> garberexPurchaseMap = definition.getPurchases();
                        if (garberexPurchaseMap != null) {
                            String country = ApiHelper.requirePersistence().countryCode;
                            for (Map.Entry<String, GarberexMatcher.Link> entry : garberexPurchaseMap.entrySet()) {
                                String key = entry.getKey();
                                GarberexMatcher.Link link = entry.getValue();

                                String compareCode = key.toLowerCase(Locale.ROOT);
                                if (!compareCode.equals(country) && (key.length() != 0))
                                    continue;

                                addSortedLink(buildLink(link, true), group.purchases);
                            }
                        }

                        // Fill in dynamic links for the garberex
                        ViewState garberexSerie = newData.series.get(garberex.serieId);
                        String setId;
                        // The set id comes from the serie the minifig was last placed in, and it
                        // is empty when that serie is unknown.
                        if (garberexSerie == null || (setId = garberexSerie.setId) == null) {
                            setId = "";
                        }
                        List<GarberexMatcher.DynamicLink> dynamicLinks = definition.getDynamiclinks();
                        if (dynamicLinks != null) {
                            addGarberexLinks(dynamicLinks, garberex, setId, false);
                        }

                        // Fill in dynamic purchase links for the garberex
                        List<GarberexMatcher.DynamicLink> dynamicPurchases = definition.getDynamicpurchases();
                        if (dynamicPurchases != null) {
                            addGarberexLinks(dynamicPurchases, garberex, setId, true);
                        }
                    }
                }
            }

            // Fill in shared dynamic links for series
            List<GarberexMatcher.DynamicLink> sharedLinks = bestFiles.getShareddynamiclinks();
            if (sharedLinks != null) {
                applySharedLinks(sharedLinks, newData, false);
            }

            // Fill in shared purchase links for series
            List<GarberexMatcher.DynamicLink> sharedPurchases = bestFiles.getShareddynamicpurchases();
            if (sharedPurchases != null) {
                applySharedLinks(sharedPurchases, newData, true);
            }

            // Fill in static dynamic links
            List<GarberexMatcher.DynamicLink> staticLinks = bestFiles.getStaticdynamiclinks();
            if (staticLinks != null) {
                // Static links come with no serie, minifig or set ids, so those URL parameters are
                // empty unless the link sets them itself. Links and purchases alike go into the
                // one staticLinks list.
                for (GarberexMatcher.DynamicLink dynamicLink : staticLinks) {
                    LinkEntry link = buildDynamicLink(dynamicLink, null, null, null, false);
                    if (link != null) {
                        addSortedLink(link, newData.staticLinks);
                    }
                }
            }

            // Fill in static dynamic purchase links
            List<GarberexMatcher.DynamicLink> staticPurchases = bestFiles.getStaticdynamicpurchases();
            if (staticPurchases != null) {
                for (GarberexMatcher.DynamicLink dynamicLink : staticPurchases) {
                    LinkEntry link = buildDynamicLink(dynamicLink, null, null, null, true);
                    if (link != null) {
                        addSortedLink(link, newData.staticLinks);
                    }
                }
            }
        }

        // The single swap publishes the new catalogue. Anything holding old ReportState objects keeps
        // them until it looks them up again.
        this.data = newData;
    }

    /**
     * Rebuilds the catalogue after a settings change. It re-reads both languages first, because
     * loadData uses them. It then resolves the last known scan code against the new objects and
     * only then tells listeners, so they see the updated selection.
     */
    public final void reload() {
        language = ApiHelper.requirePersistence().getMinifigsLanguage();
        locale = ApiHelper.requirePersistence().contentLanguage;
        loadData();
        String scanCode = this.lastScanCode;
        int index = 0;
        if (scanCode != null) {
            // The last code is re-resolved so selectedGarberex and scanResult point at objects from
            // the new data. No success date is recorded, since countSuccess is false.
            resolveScanCode(scanCode, false);
        }
        ArrayList<ReportCallback> list = listeners;
        int size = list.size();
        while (index < size) {
            ReportCallback listener = list.get(index);
            index++;
            listener.onDataReloaded();
        }
    }

    /**
     * Drops all built news from memory and tells each listener. Cache files on disk stay, so
     * getNews rebuilds records from them.
     */
    public final void clearState() {
        newsCache.clear();
        ArrayList<ReportCallback> list = listeners;
        int size = list.size();
        int index = 0;
        while (index < size) {
            ReportCallback listener = list.get(index);
            index++;
            listener.onNewsCleared();
        }
    }

    /**
     * Records the bundled image version for a serie. A later call for the same serie overwrites
     * the earlier version.
     */
    public final void registerDrawableId(int version, String serieId) {
        Integer value = version;
        imageVersions.put(serieId, value);
    }

    /**
     * Shows links in a chip list dialog, or opens a single link directly when openSingle is set.
     * Each link becomes a triple of its capitalized display name, an icon resource and the type
     * followed by the URL. The dialog title is set only when at least one link is an affiliate
     * link. The result listener is registered before the dialog is shown, so a tap is not missed.
     */
    public final void showLinksDialog(List<LinkEntry> links, Fragment fragment, boolean openSingle) {
        if (openSingle && links.size() == 1) {
            openLink(fragment, (LinkEntry) CollectionsKt.first(links));
            return;
        }
        // Otherwise show the dialog
        KClass container = Reflection.getOrCreateKotlinClass(ChipListDialog.ListViewModel.class);
        StateSupplier store = new StateSupplier(0, fragment);
        StateSupplier extras = new StateSupplier(1, fragment);
        StateSupplier factory = new StateSupplier(2, fragment);
        ViewModelLazy viewModel = new ViewModelLazy(container, store, factory, extras);
        ChipListDialog.ListViewModel listViewModel = (ChipListDialog.ListViewModel) viewModel.getValue();
        ArrayList arrayList = new ArrayList<>(links.size());
        boolean foundAffiliate = false;
        for (LinkEntry linkEntry : links) {
            foundAffiliate = foundAffiliate || linkEntry.affiliate;

            // Only the first character is uppercased; an empty display name stays empty.
            String capitalized = linkEntry.displayName;
            if (capitalized.length() > 0) {
                char first = Character.toUpperCase(capitalized.charAt(0));
                String rest = capitalized.substring(1);
                capitalized = first + rest;
            }
            String fullString = linkEntry.type + linkEntry.url;

            int icon;
            // Ordinal 0 picks the icon by the link's icon key and falls back to the web icon.
            // Ordinals 1 and 3 get the in-app icon, 2 and 4 get the in-app store icon, and any
            // other ordinal throws.
            switch (linkEntry.type.ordinal()) {
                case 0:
                    switch (linkEntry.icon) {
                        case "amazon":
                            icon = R.drawable.ic_link_amazon;
                            break;
                        case "youtube":
                            icon = R.drawable.ic_link_youtube;
                            break;
                        case "reddit":
                            icon = R.drawable.ic_link_reddit;
                            break;
                        case "reward":
                            icon = R.drawable.ic_link_reward;
                            break;
                        case "target":
                            icon = R.drawable.ic_link_target;
                            break;
                        case "tiktok":
                            icon = R.drawable.ic_link_tiktok;
                            break;
                        case "unieke":
                            icon = R.drawable.ic_link_unieke;
                            break;
                        case "calendar":
                            icon = R.drawable.ic_link_calendar;
                            break;
                        case "bluesky":
                            icon = R.drawable.ic_link_bluesky;
                            break;
                        case "ebay":
                            icon = R.drawable.ic_link_ebay;
                            break;
                        case "gift":
                            icon = R.drawable.ic_link_gift;
                            break;
                        case "lego":
                            icon = R.drawable.ic_link_lego;
                            break;
                        case "instagram":
                            icon = R.drawable.ic_link_instagram;
                            break;
                        case "sales":
                            icon = R.drawable.ic_link_sales;
                            break;
                        case "shiny":
                            icon = R.drawable.ic_link_shiny;
                            break;
                        case "facebook":
                            icon = R.drawable.ic_link_facebook;
                            break;
                        case "document":
                            icon = R.drawable.ic_link_document;
                            break;
                        case "rakuten":
                            icon = R.drawable.ic_link_rakuten;
                            break;
                        case "walmart":
                            icon = R.drawable.ic_link_walmart;
                            break;
                        case "cdiscount":
                            icon = R.drawable.ic_link_cdiscount;
                            break;
                        default:
                            icon = R.drawable.ic_link_web;
                            break;
                    }
                    break;
                case 1:
                case 3:
                    icon = R.drawable.ic_link_in_app;
                    break;
                case 2:
                case 4:
                    icon = R.drawable.ic_link_in_app_store;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            arrayList.add(new Triple(capitalized, Integer.valueOf(icon), fullString));
        }
        // The items are set before the title. Both go on the view model that the dialog reads.
        listViewModel.items = arrayList;

        if (foundAffiliate) {
            ((ChipListDialog.ListViewModel) viewModel.getValue()).title = "(" + context.getString(R.string.affiliate_links) + ")";
        } else {
            ((ChipListDialog.ListViewModel) viewModel.getValue()).title = null;
        }

        fragment.requireActivity().getSupportFragmentManager().setFragmentResultListener(ItemClickAction.REQUEST_KEY, fragment.getViewLifecycleOwner(), new LinkResultListener(this, fragment, links, 4));

        ChipListDialog dialogFragment = new ChipListDialog();
        dialogFragment.show(fragment.requireActivity().getSupportFragmentManager(), dialogFragment.getTag());
    }

    /**
     * Writes data to subDir in the cache directory, under the decimal hashCode of key, creating
     * the directory when needed. readCachedFile and deleteCachedFile rely on the same naming.
     * Failures are rethrown unchecked.
     */
    public final void writeCachedFile(String key, String subDir, byte[] data) {
        try {
            File dir = new File(context.getCacheDir(), subDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, String.valueOf(key.hashCode()));
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(fos, th);
                }
            }
            fos.close();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Adds the links to every series in data and, with shared set to true, to every member of each
     * series.
     */
    public final void applySharedLinks(List links, GarberexData data, boolean purchases) {
        ArrayList seriesList = data.seriesList;
        int size = seriesList.size();
        int index = 0;
        while (index < size) {
            Object serie = seriesList.get(index);
            index++;
            addSerieLinks(links, (ViewState) serie, purchases, true);
        }
    }

    /**
     * Builds each link with the minifig's serie id, its code as the minifig id, and the given set
     * id. Links that buildDynamicLink drops for the user's country are skipped. Purchases and
     * plain links go into separate lists.
     */
    public final void addGarberexLinks(List links, ReportState garberex, String setId, boolean purchases) {
        for (GarberexMatcher.DynamicLink link : (List<GarberexMatcher.DynamicLink>) links) {
            LinkEntry entry = buildDynamicLink(link, garberex.serieId, garberex.code, setId, purchases);
            if (entry != null) {
                LinkGroup group = garberex.linkGroup;
                if (purchases) {
                    addSortedLink(entry, group.purchases);
                } else {
                    addSortedLink(entry, group.links);
                }
            }
        }
    }

    /**
     * Adds each link to the serie's own group and, when shared is true, builds it again for every
     * current member with that member's code. Members added after this call miss shared links.
     */
    public final void addSerieLinks(List links, ViewState serie, boolean purchases, boolean shared) {
        for (GarberexMatcher.DynamicLink link : (List<GarberexMatcher.DynamicLink>) links) {
            // Serie links get the serie's own id and setId but no garberex id.
            LinkEntry entry = buildDynamicLink(link, serie.name, null, serie.setId, purchases);
            if (entry != null) {
                LinkGroup group = serie.linkGroup;
                if (purchases) {
                    addSortedLink(entry, group.purchases);
                } else {
                    addSortedLink(entry, group.links);
                }
            }
        }
        if (shared) {
            ArrayList minifigs = serie.minifigs;
            int size = minifigs.size();
            int index = 0;
            while (index < size) {
                Object garberex = minifigs.get(index);
                index++;
                addGarberexLinks(links, (ReportState) garberex, serie.setId, purchases);
            }
        }
    }

    /**
     * Deletes a cache subdirectory with everything in it. The walk is bottom-up, so files are
     * removed before the directories that hold them.
     */
    public final void deleteCacheDir(String subDir) {
        File dir = new File(context.getCacheDir(), subDir);
        if (dir.exists() && dir.isDirectory()) {
            FileTreeWalk walk = FilesKt.walkBottomUp(dir);
            Iterator files = walk.iterator();
            boolean success = true;
            while (files.hasNext()) {
                File file = (File) files.next();
                success = (file.delete() || !file.exists()) && success;
            }
        }
    }

    /**
     * Builds a link whose name and display name come from one fixed string resource, with the
     * given type and URL. Other fields keep LinkEntry's defaults.
     */
    public final LinkEntry createStaticLink(ProductType type, String url) {
        LinkEntry link = new LinkEntry();
        String string = this.context.getString(R.string.static_link_name);
        link.name = string;
        link.displayName = string;
        link.url = url;
        link.type = type;
        return link;
    }

    /**
     * Turns a dynamic link definition into a LinkEntry, or returns null when the stored country is
     * filtered out or not allowed. The URL is built from the link's seller and product, the serie,
     * minifig and set ids, the content language and the country. The display name, flags and icon
     * are resolved with the same fallbacks as buildLink.
     */
    public final LinkEntry buildDynamicLink(GarberexMatcher.DynamicLink link, String serieId, String garberexId, String setId, boolean purchase) {
        String country = ApiHelper.requirePersistence().countryCode;
        // Countries listed in the filter never get the link
        String filter = link.getFilter();
        if (filter != null) {
            List excluded = StringsKt.split(filter, new String[]{","}, false, 0);
            for (Object value : excluded) {
                // Each filter entry is lowercased and compared with the stored country as it is.
                // Example: the filter "US,ca" with country "us" returns null.
                String lowered = ((String) value).toLowerCase(Locale.ROOT);
                if (lowered.equals(country)) {
                    return null;
                }
            }
        }
        // A non-empty restriction limits the link to the listed countries
        String restrict = link.getRestrict();
        if (restrict != null) {
            List allowed = StringsKt.split(restrict, new String[]{","}, false, 0);
            String first = (String) CollectionsKt.firstOrNull(allowed);
            // An empty first entry, as in an empty restrict string, means no restriction.
            // Otherwise the comparison ignores case.
            if (first != null && first.length() > 0) {
                boolean found = false;
                for (Object value : allowed) {
                    if (StringsKt.equals((String) value, country, true)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return null;
                }
            }
        }
        String languageCode = ApiHelper.requirePersistence().contentLanguage;
        // An empty content language is sent as English.
        if (languageCode.length() == 0) {
            languageCode = "en";
        }
        // The t parameter is P for purchase lists and L for plain links.
        String linkType = purchase ? "P" : "L";
        String legoserieId = link.getLegoserieId();
        // Ids given by the link itself override the serie, garberex and set ids passed in. Missing
        // ones become "".
        if (legoserieId == null) {
            if (serieId == null) {
                serieId = "";
            }
        } else {
            serieId = legoserieId;
        }
        String legominifigId = link.getLegominifigId();
        if (legominifigId == null) {
            if (garberexId == null) {
                garberexId = "";
            }
        } else {
            garberexId = legominifigId;
        }
        String legoSetId = link.getLegoSetId();
        if (legoSetId == null) {
            if (setId == null) {
                setId = "";
            }
        } else {
            setId = legoSetId;
        }
        String seller = link.getSeller();
        String product = link.getProduct();
        String base = "https://scanner.example/GarberexScan/report/link?v=2&r=".concat("0");
        StringBuilder builder = new StringBuilder();
        builder.append(base);
        builder.append("&t=");
        builder.append(linkType);
        builder.append("&s=");
        builder.append(seller);
        builder.append("&p=").append(product).append("&ls=").append(serieId);
        builder.append("&lm=").append(garberexId).append("&li=").append(setId);
        builder.append("&l=").append(languageCode).append("&c=").append(country);
        // Parameter values are appended as they are: ls, lm and li carry the serie, minifig and
        // set ids after the overrides above.
        String url = builder.append("&d=G").toString();

        LinkEntry entry = new LinkEntry();
        String name = link.getName();
        entry.name = name;
        String translationKey = link.getTranslationKey();
        String displayName;
        // The display name is taken from, in order, the translation key's string, the
        // content-language translation, the English translation, the link's displayName, and
        // finally its name.
        if (translationKey == null || (displayName = resolveString(context, translationKey)) == null) {
            Map<String, String> translations = link.getTranslations();
            if (translations != null) {
                displayName = translations.get(locale);
            } else {
                displayName = null;
            }
            if (displayName == null) {
                Map<String, String> englishTranslations = link.getTranslations();
                String english = null;
                if (englishTranslations != null) {
                    english = englishTranslations.get("en");
                }
                if (english == null) {
                    displayName = link.getDisplayName();
                    if (displayName == null) {
                        displayName = link.getName();
                    }
                } else {
                    displayName = english;
                }
            }
        }
        entry.displayName = displayName;
        entry.url = url;
        Boolean openInPlace = link.getOpenInPlace();
        entry.openInPlace = openInPlace != null ? openInPlace.booleanValue() : entry.openInPlace;
        Integer priority = link.getPriority();
        entry.priority = priority != null ? priority.intValue() : entry.priority;
        Integer position = link.getPosition();
        entry.position = position != null ? position.intValue() : entry.position;
        Boolean affiliate = link.isAffiliate();
        // A missing affiliate flag defaults to whether the link is a purchase.
        entry.affiliate = affiliate != null ? affiliate.booleanValue() : purchase;
        String icon = link.getIcon();
        String iconName;
        if (icon != null) {
            iconName = icon.toLowerCase(Locale.ROOT);
        } else {
            iconName = link.getName().toLowerCase(Locale.ROOT);
        }
        entry.icon = iconName;
        return entry;
    }

    /**
     * Turns a static link definition into a LinkEntry with the link's own URL. The display name
     * falls back the same way as in buildDynamicLink. openInPlace, priority and position keep
     * LinkEntry's defaults when absent. affiliate defaults to purchase, and the icon key is the
     * icon or the name, lowercased.
     */
    public final LinkEntry buildLink(GarberexMatcher.Link link, boolean purchase) {
        LinkEntry entry = new LinkEntry();
        String name = link.getName();
        entry.name = name;
        String translationKey = link.getTranslationKey();
        String displayName;
        if (translationKey == null || (displayName = resolveString(context, translationKey)) == null) {
            Map<String, String> translations = link.getTranslations();
            if (translations != null) {
                displayName = translations.get(locale);
            } else {
                displayName = null;
            }
            if (displayName == null) {
                Map<String, String> englishTranslations = link.getTranslations();
                if (englishTranslations != null) {
                    displayName = englishTranslations.get("en");
                } else {
                    displayName = null;
                }
                if (displayName == null) {
                    displayName = link.getDisplayName();
                    if (displayName == null) {
                        displayName = link.getName();
                    }
                }
            }
        }
        entry.displayName = displayName;
        String url = link.getUrl();
        entry.url = url;
        Boolean openInPlace = link.getOpenInPlace();
        entry.openInPlace = openInPlace != null ? openInPlace.booleanValue() : entry.openInPlace;
        Integer priority = link.getPriority();
        entry.priority = priority != null ? priority.intValue() : entry.priority;
        Integer position = link.getPosition();
        entry.position = position != null ? position.intValue() : entry.position;
        Boolean affiliate = link.isAffiliate();
        entry.affiliate = affiliate != null ? affiliate.booleanValue() : purchase;
        String icon = link.getIcon();
        String iconName;
        if (icon != null) {
            iconName = icon.toLowerCase(Locale.ROOT);
        } else {
            iconName = link.getName().toLowerCase(Locale.ROOT);
        }
        entry.icon = iconName;
        return entry;
    }

    /**
     * Builds a NewsRecord from a parsed news definition, starting from empty defaults. If the
     * definition needs a newer app than the installed one, it returns only an update notice with a
     * store link. Otherwise it fills type, subtype, text, posts, links and purchases. Links and
     * purchases use the same language and country key rules as series, plus dynamic links with no
     * serie, minifig or set ids. Throws if the package info cannot be read.
     */
    public final NewsRecord buildNews(GarberexMatcher.NewsDefinition definition) throws PackageManager.NameNotFoundException {
        NewsRecord news = new NewsRecord();
        String newsText = "";
        news.prefix = "";
        news.image = "";
        news.type = NewsType.UNKNOWN;
        news.subtype = "";
        news.text = "";
        news.posts = new ArrayList<>();
        news.links = new ArrayList<>();
        news.purchases = new ArrayList<>();
        Integer id = definition.getId();
        news.id = id != null ? id.intValue() : news.id;
        String prefix = definition.getPrefix();
        news.prefix = prefix == null ? news.prefix : prefix;
        String image = definition.getImage();
        news.image = image == null ? news.image : image;
        String appVersion = definition.getAppversion();
        Context context = this.context;
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The check runs only when both the required and the installed version strings are
        // non-empty.
        if (appVersion != null && appVersion.length() != 0 && versionName != null && versionName.length() != 0) {
            List required = StringsKt.split(appVersion, new String[]{"."}, false, 0);
            List installed = StringsKt.split(versionName, new String[]{"."}, false, 0);
            int count = Math.max(required.size(), installed.size());
            int comparison = 0;
            for (int index = 0; index < count; index++) {
                String requiredPart = (String) CollectionsKt.getOrNull(required, index);
                Integer requiredNumber;
                int requiredValue;
                if (requiredPart != null && (requiredNumber = StringsKt.toIntOrNull(requiredPart)) != null) {
                    requiredValue = requiredNumber;
                } else {
                    requiredValue = 0;
                }
                String installedPart = (String) CollectionsKt.getOrNull(installed, index);
                Integer installedNumber;
                int installedValue;
                if (installedPart != null && (installedNumber = StringsKt.toIntOrNull(installedPart)) != null) {
                    installedValue = installedNumber;
                } else {
                    installedValue = 0;
                }
                // Parts are compared numerically, and missing or non-numeric parts count as 0.
                // Example: requiring 3.10 with 3.9.1 installed compares 10 with 9 and asks for an
                // update, while 3.2 against 3.2.0 counts as equal.
                if (requiredValue != installedValue) {
                    comparison = Intrinsics.compare(requiredValue, installedValue);
                    break;
                }
            }
            // The news needs a newer app version: ask for an update instead
            if (comparison > 0) {
                // The update notice skips everything else in the definition, so type, posts and
                // purchases keep their empty defaults.
                news.text = context.getString(R.string.footer_update_required) + "\n" + context.getString(R.string.update_app_news);
                addSortedLink(newLink("Google Play", "http://play.google.com/store/apps/details?id=" + MainActivity.instance.getPackageName()),
                        news.links);
                return news;
            }
        }
        Number type = definition.getType();
        String englishText = null;
        if (type != null) {
            int typeValue = type.intValue();
            // Unlike the series enums, the news type is matched on the ordinal, and an unknown
            // value becomes UNKNOWN.
            List entries = Arrays.asList(NewsType.values());
            Iterator iterator = entries.iterator();
            Object found;
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
            } while (((NewsType) found).ordinal() != typeValue);
            NewsType newsType = (NewsType) found;
            news.type = newsType == null ? NewsType.UNKNOWN : newsType;
        }
        String subtype = definition.getSubtype();
        if (subtype == null) {
            subtype = news.subtype;
        }
        news.subtype = subtype;
        Map<String, String> text = definition.getText();
        String localizedText;
        // The text falls back from the content language to English, then to the empty string.
        if (text != null && (localizedText = text.get(locale)) != null) {
            newsText = localizedText;
        } else {
            Map<String, String> fallbackText = definition.getText();
            if (fallbackText != null) {
                englishText = fallbackText.get("en");
            }
            if (englishText != null) {
                newsText = englishText;
            }
        }
        news.text = newsText;
        Map<String, String> posts = definition.getPosts();
        if (posts != null) {
            for (Map.Entry<String, String> entry : posts.entrySet()) {
                addSortedLink(newLink(entry.getKey(), entry.getValue()), news.posts);
            }
        }
        Map<String, GarberexMatcher.Link> links = definition.getLinks();
        if (links != null) {
            for (Map.Entry<String, GarberexMatcher.Link> entry : links.entrySet()) {
                String key = entry.getKey();
                GarberexMatcher.Link value = entry.getValue();
                if (!Intrinsics.areEqual(key, locale) && key.length() != 0) {
                    continue;
                }
                addSortedLink(buildLink(value, false), news.links);
            }
        }
        Map<String, GarberexMatcher.Link> purchases = definition.getPurchases();
        if (purchases != null) {
            for (Map.Entry<String, GarberexMatcher.Link> entry : purchases.entrySet()) {
                String key = entry.getKey();
                GarberexMatcher.Link value = entry.getValue();
                String compareCode = key.toLowerCase(Locale.ROOT);
                if (!compareCode.equals(ApiHelper.requirePersistence().countryCode) && key.length() != 0) {
                    continue;
                }
                addSortedLink(buildLink(value, true), news.purchases);
            }
        }
        Iterable dynamicLinks = definition.getDynamiclinks();
        if (dynamicLinks != null) {
            for (GarberexMatcher.DynamicLink link : (Iterable<GarberexMatcher.DynamicLink>) dynamicLinks) {
                LinkEntry entry = buildDynamicLink(link, null, null, null, false);
                if (entry != null) {
                    addSortedLink(entry, news.links);
                }
            }
        }
        Iterable dynamicPurchases = definition.getDynamicpurchases();
        if (dynamicPurchases != null) {
            for (GarberexMatcher.DynamicLink link : (Iterable<GarberexMatcher.DynamicLink>) dynamicPurchases) {
                LinkEntry entry = buildDynamicLink(link, null, null, null, true);
                if (entry != null) {
                    addSortedLink(entry, news.purchases);
                }
            }
        }
        return news;
    }

    /**
     * Decides whether a news file named filename needs fetching at the given version. The record
     * comes from the memory cache when version is above 1, or else from a cache file whose stored
     * version is below version, counting a missing version as 1. A fetch is launched only when one
     * of those produced a record. With no record found, nothing is fetched here.
     */
    public final void refreshNews(int version, String filename) {
        Ref.ObjectRef recordRef = new Ref.ObjectRef();
        String key = "https://scanner.example/GarberexScan/report/news/" + filename + ".json";
        NewsRecord cached = this.newsCache.get(filename);
        int defaultVersion = 1;
        // The memory check compares version only with the constant 1, not with the cached record's
        // own version.
        if (cached != null && 1 < version) {
            recordRef.element = cached;
        }

        if (recordRef.element == null) {
            byte[] cachedBytes = this.readCachedFile(key, "news");
            if (cachedBytes != null) {
                try {
                    String cachedJson = new String(cachedBytes, Charsets.UTF_8);
                    GarberexMatcher.NewsDefinition definition = (GarberexMatcher.NewsDefinition) new Gson().fromJson(cachedJson, GarberexMatcher.NewsDefinition.class);
                    Integer cachedVersion = definition.getVersion();
                    // Example: a cached file at version 2 with version 3 requested is rebuilt and
                    // triggers a fetch, while a requested version of 2 does not.
                    if ((cachedVersion != null ? cachedVersion.intValue() : defaultVersion) < version) {
                        recordRef.element = this.buildNews(definition);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (recordRef.element != null) {
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new FetchNewsCoroutine(this, key, recordRef, filename, null));
        }
    }

    /**
     * Resolves a scan string to a minifig and records the selection. It splits on runs of
     * whitespace and needs exactly four sections, looking up the first in data.codes. A known code
     * checks the replacement keyed by the first three sections, then the warnings. It sets
     * selectedGarberex, lastScanCode and scanResult and returns them as a pair. countSuccess also
     * stamps the scan success dates.
     */
    public final Pair resolveScanCode(String scanCode, boolean countSuccess) {
        if (scanCode != null) {
            Pattern pattern = Pattern.compile("\\s+");
            Matcher matcher = pattern.matcher(scanCode);
            List sections;
            if (!matcher.find()) {
                sections = CollectionsKt.listOf(scanCode.toString());
            } else {
                ArrayList pieces = new ArrayList<>(10);
                int start = 0;
                do {
                    pieces.add(scanCode.subSequence(start, matcher.start()).toString());
                    start = matcher.end();
                } while (matcher.find());
                pieces.add(scanCode.subSequence(start, scanCode.length()).toString());
                sections = pieces;
            }
            String legoId = (String) CollectionsKt.firstOrNull(sections);
            // Only codes with exactly four whitespace-separated sections are resolved. Anything
            // else, including null, returns the empty pair and leaves selectedGarberex,
            // lastScanCode and scanResult untouched.
            if (legoId != null && sections.size() == 4) {
                // Example: "3104 12 8 A" looks up code 3104 and checks the replacement key "3104
                // 12 8".
                String garberexId = this.data.codes.get(legoId);
                ReportState garberex;
                if (garberexId != null) {
                    garberex = this.data.minifigs.get(garberexId);
                } else {
                    garberex = null;
                }
                if (garberex != null) {
                    ReportEntry result = new ReportEntry();
                    result.garberex = garberex;
                    LinkedHashMap replacements = garberex.replacements;
                    Object first = sections.get(0);
                    Object second = sections.get(1);
                    Object third = sections.get(2);
                    SelectionState draft = (SelectionState) replacements.get(first + " " + second + " " + third);
                    if (draft != null) {
                        result.replacement = draft;
                        // Only a probability above 50 switches the selected garberex. At exactly
                        // 50, which is the default, the scanned garberex stays selected and the
                        // replacement is still reported in scanResult.
                        if (draft.probability > 50) {
                            ReportState draftGarberex = draft.garberex;
                            if (draftGarberex != null) {
                                garberex = draftGarberex;
                            }
                        }
                        this.scanResult = result;
                    } else {
                        // Warnings are keyed by the raw first section (legoId), not by the garberex
                        // id.
                        String resolved = (String) garberex.warnings.get(legoId);
                        if (resolved != null) {
                            result.warning = resolved;
                            this.scanResult = result;
                        } else {
                            this.scanResult = null;
                        }
                    }
                    this.selectedGarberex = garberex;
                    this.lastScanCode = scanCode;
                    // The last success is stamped on every counted scan, the first success only
                    // once.
                    if (countSuccess) {
                        ApiHelper.requirePersistence().recordTimestamp(DefaultsKey.LAST_DATE_SCAN_SUCCESS);
                        AppPreferences store = ApiHelper.requirePersistence();
                        DefaultsKey firstKey = DefaultsKey.FIRST_DATE_SCAN_SUCCESS;
                        if (!store.hasKey(firstKey)) {
                            ApiHelper.requirePersistence().recordTimestamp(firstKey);
                        }
                    }
                    return new Pair(this.selectedGarberex, this.scanResult);
                }
                // Code with four sections but no matching minifig.
                ReportState fallback = this.fallbackGarberex;
                // The unknown-code garberex is rebuilt only when the scan string changes, so
                // repeated scans of the same unknown code reuse one object.
                if (fallback == null || !Intrinsics.areEqual(fallback.code, scanCode)) {
                    ReportState unknownGarberex = new ReportState();
                    unknownGarberex.code = scanCode;
                    Context context = this.context;
                    String message = context.getString(R.string.unknown_code_title)
                            + "\n" + context.getString(R.string.code_label) + ": " + legoId;
                    unknownGarberex.displayName = message;
                    this.fallbackGarberex = unknownGarberex;
                }
                this.selectedGarberex = this.fallbackGarberex;
                // lastScanCode is cleared for unknown codes, so reload does not try to
                // re-resolve them after a reload.
                this.lastScanCode = null;
                this.scanResult = null;
            }
        }
        // For an unknown four-part code, selectedGarberex now holds the fallback, yet the returned
        // pair is still empty.
        return new Pair(null, null);
    }

    /**
     * Looks up the blind image for the minifig's imageIndex with the given prefix. When no
     * drawable exists, the number image for its position is used. Example: imageIndex -1 builds
     * the key prefix + "-1", which has no drawable, so the number image is shown.
     */
    public final Bitmap getGarberexBitmapByPrefix(ReportState garberex, String prefix) {
        String key = prefix + garberex.imageIndex;
        Integer resId = drawableResIds.get(key);
        if (resId == null) {
            return getNumberBitmap(garberex.position);
        }
        return BitmapDecoder.decodeSampledResource(context.getResources(), resId);
    }

    /**
     * Picks the image source by blind mode ordinal. Ordinal 0 shows the real serie image, which
     * may be null while it downloads; ImageLoadedCallback is passed as the onLoaded argument.
     * Ordinals 1 to 3 show the three blind image sets, and 4 shows the number image. Any other
     * ordinal throws.
     */
    public final Bitmap getGarberexBitmap(ReportState garberex) {
        if (garberex == null) {
            return null;
        }
        switch (ApiHelper.requirePersistence().getBlindMode().ordinal()) {
            case 0:
                return this.getSerieImage(
                        this.getSerie(garberex.serieId),
                        garberex.code,
                        new ImageLoadedCallback(this, 2, garberex));
            case 1:
                return this.getGarberexBitmapByPrefix(garberex, "blind_animal_sitting-");
            case 2:
                return this.getGarberexBitmapByPrefix(garberex, "blind_animal_head-");
            case 3:
                return this.getGarberexBitmapByPrefix(garberex, "blind_fruits_vegetables-");
            case 4:
                return this.getNumberBitmap(garberex.position);
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Wraps the bitmap with the context's resources, or returns null when no bitmap is available
     * yet.
     */
    public final BitmapDrawable getGarberexDrawable(ReportState garberex) {
        BitmapDrawable drawable;
        Bitmap bitmap = this.getGarberexBitmap(garberex);
        if (bitmap != null) {
            drawable = new BitmapDrawable(this.context.getResources(), bitmap);
        } else {
            drawable = null;
        }
        return drawable;
    }

    /**
     * Renders a 100 dp number badge the first time a number is asked for and serves it from
     * bitmapCache afterwards.
     */
    public final Bitmap getNumberBitmap(int number) {
        Integer key = number;
        LinkedHashMap<Integer, Bitmap> cache = bitmapCache;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = createTextBitmap(100, this, String.valueOf(number));
            cache.put(number, bitmap);
        }
        return bitmap;
    }

    /**
     * A null id returns null without touching the map.
     */
    public final ReportState getGarberex(String garberexId) {
        return garberexId != null
                ? data.minifigs.get(garberexId)
                : null;
    }

    /**
     * Returns built news for an id and prefix, keyed as prefix_id, or as the bare id when the
     * prefix is empty. Example: id 12 with prefix sale gives key sale_12. It checks the memory
     * cache first, then the cache file, which it builds and caches in memory. With no cache file
     * and no missingNews entry it launches a download and returns null. A cache file that fails to
     * parse also returns null and launches nothing.
     */
    public final NewsRecord getNews(int id, String prefix) {
        Ref.ObjectRef keyRef = new Ref.ObjectRef();
        keyRef.element = String.valueOf(id);
        if (prefix.length() > 0) {
            keyRef.element = prefix + "_" + keyRef.element;
        }

        Object generatedKey = keyRef.element;
        NewsRecord cached = this.newsCache.get(generatedKey);
        if (cached != null) return cached;

        String url = "https://scanner.example/GarberexScan/report/news/" + keyRef.element + ".json";
        byte[] cachedBytes = this.readCachedFile(url, "news");
        if (cachedBytes != null) {
            try {
                String cachedJson = new String(cachedBytes, Charsets.UTF_8);
                GarberexMatcher.NewsDefinition definition = (GarberexMatcher.NewsDefinition) new Gson().fromJson(cachedJson, GarberexMatcher.NewsDefinition.class);
                if (definition != null) {
                    NewsRecord newsEntry = this.buildNews(definition);
                    this.newsCache.put((String) keyRef.element, newsEntry);
                    return newsEntry;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (!this.missingNews.contains(keyRef.element)) {
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new DownloadCoroutine(this, keyRef, url, id, prefix, null));
            return null;
        }
        return null;
    }

    public final Bitmap getSerieImage(ViewState serie, String imageName, Function0 onLoaded) {
        if (serie != null) {
            String imagesPath = serie.imagesPath;
            if (imagesPath != null) {
                String serieId = serie.name;
                int imagesVersion = serie.imagesVersion;
                Integer bundledVersion = imageVersions.get(serieId);
                if (bundledVersion != null && bundledVersion.intValue() >= imagesVersion) {
                    Integer resId = drawableResIds.get(imageName);
                    if (resId != null) {
                        return BitmapDecoder.decodeSampledResource(context.getResources(), resId);
                    }
                }
                String extension = serie.imagesExtension;
                if (extension != null) {
                    String url = (!imagesPath.startsWith("http://") && !imagesPath.startsWith("https://")
                            ? "https://scanner.example/GarberexScan/report/minifigs/playstore/" : "") + imagesPath + "/" + imageName + "."
                            + extension;
                    byte[] bytes = readCachedFile(url, "images");
                    if (bytes != null) {
                        return BitmapDecoder.decodeSampledByteArray(bytes.length, bytes);
                    }
                    if (!pendingImages.contains(imageName)) {
                        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ImageStoreCoroutine(this, imageName, url, onLoaded, null));
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Throws any Throwable without declaring it. The unchecked cast to T lets a checked exception
     * escape a method that declares none, and the RuntimeException return type lets callers write
     * throw rethrow(th) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
