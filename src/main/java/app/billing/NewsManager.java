package app.billing;

import app.tasks.DeferredAction;

import com.dorbetor.minifigscan.helpers.Persistance;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import receivers.TimezoneReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.TimeZone;

/**
 * Holds the visible and forced headlines and the cached unread count; persistent state lives in
 * AppPreferences.
 */
public final class NewsManager {
   public static final Lazy lazyInstance;
   public DeferredAction periodicRefresh;
   public int newsCount;
   public boolean isUpdating;
   public final CoroutineScope scope;
   public ArrayList headlines;
   public LinkedHashMap associations;
   public ArrayList forcedHeadlines;
   public boolean needsRecount;
   public boolean needsRefresh;
   public final TimezoneReceiver timezoneReceiver;

   static {
      ComponentFactory factory = new ComponentFactory(1);
      lazyInstance = LazyKt.lazy(factory);
   }

   /**
    * Both flags start set, so the first count and the first refresh do full work, including
    * end-date checks.
    */
   public NewsManager() {
      CompletableJob job = SupervisorKt.SupervisorJob(null);
      // Coroutines launched from here run on the main dispatcher under this manager's own root
      // job.
      this.scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain()));
      headlines = new ArrayList<>();
      associations = new LinkedHashMap<>();
      forcedHeadlines = new ArrayList<>();
      needsRecount = true;
      needsRefresh = true;
      timezoneReceiver = new TimezoneReceiver(3, this);
   }

   // Spec format: "prefix_id@Bbegin_Eend_Ccountry_Llanguage"; the id falls back to 1.
   public static PossibleHeadline parseHeadlineSpec(String spec) {
      ArrayList countries = new ArrayList<>();
      ArrayList languages = new ArrayList<>();
      List parts = Arrays.asList(spec.split("@", -1));
      String idPart = StringsKt.trim((String) parts.get(0)).toString();
      int separator = idPart.indexOf('_');
      int newsId;
      String prefix;
      if (separator != -1) {
         String prefixPart = idPart.substring(0, separator);
         Intrinsics.checkNotNullExpressionValue(prefixPart, "substring(...)");
         prefix = StringsKt.trim(prefixPart).toString();
         String numberPart = idPart.substring(separator + 1);
         Intrinsics.checkNotNullExpressionValue(numberPart, "substring(...)");
         Integer integer = StringsKt.toIntOrNull(StringsKt.trim(numberPart).toString());
         newsId = integer != null ? integer.intValue() : 1;
      } else {
         Integer integer = StringsKt.toIntOrNull(idPart);
         newsId = integer != null ? integer.intValue() : 1;
         prefix = "";
      }
      int size = parts.size();
      String begin = null;
      String end;
      // Tokens are read only when there is exactly one '@'. With none or several, begin, end and
      // both filters stay empty.
      if (size == 2) {
         Iterable iterable = Arrays.asList(((String) parts.get(1)).split("_", -1));
         ArrayList tokens = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
         for (String token : (Iterable<String>) iterable) {
            tokens.add(StringsKt.trim(token).toString());
         }
         int tokenCount = tokens.size();
         int i = 0;
         end = null;
         while (i < tokenCount) {
            Object o = tokens.get(i);
            i++;
            String token = (String) o;
            if (token.length() > 0) {
               if (token.length() == 0) {
                  throw new NoSuchElementException("Char sequence is empty.");
               }
               // The first letter picks the field. B and E keep the last value seen, C and L
               // accumulate lowercased in Locale.ROOT, and other letters are ignored.
               char type = token.charAt(0);
               String value = StringsKt.drop(token, 1);
               if (type != 'B') {
                  if (type != 'C') {
                     if (type != 'E') {
                        if (type != 'L') {
                           continue;
                        }
                        String language = value.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(language, "toLowerCase(...)");
                        languages.add(language);
                        continue;
                     }
                     end = value;
                     continue;
                  }
                  String country = value.toLowerCase(Locale.ROOT);
                  Intrinsics.checkNotNullExpressionValue(country, "toLowerCase(...)");
                  countries.add(country);
                  continue;
               }
               begin = value;
            }
         }
      } else {
         begin = null;
         end = null;
      }
      return new PossibleHeadline(prefix, newsId, countries, languages, begin, end);
   }

   /**
    * Cached until needsRecount is set. For example, last available 10, headlines of one flash plus
    * regular ids 5, 11 and 12, last read 8, one read flash and one more-news id read give 1 - 1 +
    * 12 - (8 + 1) = 3.
    */
   public final int getUnreadCount() {
      if (needsRecount) {
         int flashCount = 0;
         needsRecount = false;
         AppPreferences prefs = ApiHelper.requirePersistence();
         // A last-read id of 0 reports 1 without computing the count.
         if (prefs.getLastReadNewsId() == 0) {
            newsCount = 1;
            return 1;
         }
         int lastAvailable = prefs.getLastAvailableNewsId();
         ArrayList headlines = this.headlines;
         int size = headlines.size();
         int i = 0;
         int total = lastAvailable;
         while (i < size) {
            Object o = headlines.get(i);
            i++;
            Headline headline = (Headline) o;
            if (headline.prefix.length() > 0) {
               flashCount++;
               continue;
            }
            // Regular ids up to the last available one are already counted in the starting total.
            if (headline.newsId > lastAvailable) {
               total++;
            }
         }
         int readFlashCount = prefs.getReadFlashHeadlineIds().size();
         int readMoreCount = prefs.getReadMoreNewsIds().size();
         newsCount = flashCount - readFlashCount + total - (prefs.getLastReadNewsId() + readMoreCount);
      }
      return newsCount;
   }

   /**
    * What the News tab shows counts as read: the regular ids up to the last available one, the ids
    * of the headlines above it and the flash headlines, in the forms getUnreadCount subtracts.
    */
   public final void markAllRead() {
      AppPreferences prefs = ApiHelper.requirePersistence();
      ArrayList readFlash = new ArrayList<>();
      ArrayList readMore = new ArrayList<>();
      for (Object o : headlines) {
         Headline headline = (Headline) o;
         if (headline.prefix.length() > 0) {
            readFlash.add(headline.prefix + "_" + headline.newsId);
         } else if (headline.newsId > prefs.getLastAvailableNewsId()) {
            readMore.add(Integer.valueOf(headline.newsId));
         }
      }
      prefs.cachedLastReadId = prefs.getLastAvailableNewsId();
      prefs.putDefault(prefs.cachedLastReadId, Persistance.DefaultsKey.LAST_NEWS_READ_ID);
      prefs.cachedReadHeadlineIds = readFlash;
      prefs.putStringList(readFlash, Persistance.DefaultsKey.READ_FLASH_HEADLINED_IDS);
      prefs.setReadMoreNewsIds(readMore);
      needsRecount = true;
   }

   /**
    * Forces a headline to show for a day unless it is already visible or inside the available id
    * range. With refresh set, the matcher is refreshed when something was forced or a forced
    * headline was requested again.
    */
   public final void addHeadline(int newsId, String prefix, boolean refresh) {
      AppPreferences prefs = ApiHelper.requirePersistence();
      int needsMatcherRefresh;
      int handled;
      // Regular ids within the available range are always shown, so nothing is forced or
      // refreshed.
      if (prefix.length() == 0 && newsId <= prefs.getLastAvailableNewsId()) {
         needsMatcherRefresh = 0;
         handled = 1;
      } else {
         handled = 0;
         needsMatcherRefresh = 1;
      }
      if (handled == 0) {
         Headline headline = new Headline(newsId, prefix);
         ArrayList headlines = this.headlines;
         int size = headlines.size();
         int i = 0;
         Object o;
         do {
            if (i >= size) {
               o = null;
               break;
            }
            o = headlines.get(i);
            i++;
         } while (!Intrinsics.areEqual((Headline) o, headline));
         Headline existing = (Headline) o;
         if (existing != null) {
            // Already visible: the matcher is refreshed only if the match is itself a forced
            // headline.
            if (!forcedHeadlines.contains(existing)) {
               needsMatcherRefresh = 0;
            }
            handled = 1;
         }
      }
      if (handled == 0) {
         ArrayList forced = new ArrayList<>(prefs.getForcedHeadlines());
         // The spec is "prefix_id" or just the id, matching parseHeadlineSpec; prefix "flash" with
         // id 7 gives "flash_7".
         String spec = prefix.length() > 0 ? prefix + "_" + newsId : String.valueOf(newsId);
         // The forced headline expires one day from now (GMT).
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(new Date());
         // Adding a day rolls over month and year ends.
         calendar.add(Calendar.DAY_OF_YEAR, 1);
         Date time = calendar.getTime();
         Intrinsics.checkNotNull(time);
         Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
         gmt.setTime(time);
         int year = gmt.get(Calendar.YEAR);
         // Calendar months are zero-based, hence the +1.
         int month = gmt.get(Calendar.MONTH) + 1;
         int day = gmt.get(Calendar.DAY_OF_MONTH);
         int hour = gmt.get(Calendar.HOUR_OF_DAY);
         int minute = gmt.get(Calendar.MINUTE);
         // The E token becomes "G" followed by yyyyMMddHHmm in GMT, so a stored spec reads
         // "flash_7@EG" plus twelve digits.
         forced.add(spec + "@E" + String.format(Locale.US, "G%04d%02d%02d%02d%02d",
               Arrays.copyOf(new Object[]{Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day),
               Integer.valueOf(hour), Integer.valueOf(minute)}, 5)));
         prefs.cachedForcedHeadlines = forced;
         prefs.putStringList(forced, Persistance.DefaultsKey.FORCED_HEADLINES_STRING);
         // Rebuilds the visible list so the new forced spec takes effect, with notification.
         refreshHeadlines(true);
      }
      if (needsMatcherRefresh != 0 && refresh) {
         GarberexRepository matcher = GarberexRepository.instance;
         if (matcher == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
         }
         matcher.refreshIfNeeded(true);
         return;
      }
   }

   /**
    * Parses comma-separated "key=number" pairs into associations. For example, "a=3,b=x,c" gives
    * {a=3}. A repeated key keeps its first position and takes the last value.
    */
   public final void loadAssociations() {
      AppPreferences prefs = ApiHelper.requirePersistence();
      String stored = prefs.cachedAssociations;
      if (stored == null) {
         Object value = prefs.getRawValue(Persistance.DefaultsKey.ADDITIONAL_NEWS_ASSOCIATIONS_STRING);
         if (value instanceof String) {
            stored = (String) value;
         } else {
            stored = null;
         }
         // A missing value is cached as an empty string, so the stored default is read only once.
         if (stored == null) {
            stored = "";
         }
         prefs.cachedAssociations = stored;
      }
      List entries = Arrays.asList(stored.split(",", -1));
      LinkedHashMap map = new LinkedHashMap<>();
      for (String entry : (List<String>) entries) {
         List pair = Arrays.asList(entry.split("=", -1));
         if (pair.size() == 2) {
            String key = StringsKt.trim((String) pair.get(0)).toString();
            Integer integer = StringsKt.toIntOrNull(StringsKt.trim((String) pair.get(1)).toString());
            if (integer != null) {
               map.put(key, integer);
            }
         }
      }
      this.associations = map;
   }

   /**
    * Rebuilds the visible headlines from the possible-headlines string and the stored forced
    * specs. It drops expired or redundant forced specs and prunes read markers of vanished
    * headlines. When the list changed and notify is set, it launches RefreshMatcherCoroutine.
    */
   public final void refreshHeadlines(boolean notify) {
      ArrayList visible = new ArrayList<>();
      ArrayList forced = new ArrayList<>();
      Date now = new Date();
      AppPreferences prefs = ApiHelper.requirePersistence();
      String country = prefs.countryCode;
      String language = prefs.contentLanguage;
      String possible = prefs.cachedPossibleHeadlines;
      if (possible == null) {
         Object value = prefs.getRawValue(Persistance.DefaultsKey.LAST_POSSIBLE_HEADLINES_STRING);
         if (value instanceof String) {
            possible = (String) value;
         } else {
            possible = null;
         }
         if (possible == null) {
            possible = "";
         }
         prefs.cachedPossibleHeadlines = possible;
      }
      Iterable specs = Arrays.asList(possible.split(",", -1));
      ArrayList parsed = new ArrayList<>();
      for (String spec : (Iterable<String>) specs) {
         String trimmed = StringsKt.trim(spec).toString();
         PossibleHeadline candidate;
         if (trimmed.length() > 0) {
            candidate = parseHeadlineSpec(trimmed);
         } else {
            candidate = null;
         }
         if (candidate != null) {
            parsed.add(candidate);
         }
      }
      int size = parsed.size();
      int i = 0;
      while (i < size) {
         Object o = parsed.get(i);
         i++;
         PossibleHeadline candidate = (PossibleHeadline) o;
         // Empty country or language lists match everything.
         int show = !candidate.countries.isEmpty() && !candidate.countries.contains(country) ? 0 : 1;
         ArrayList languages = candidate.languages;
         if (!languages.isEmpty() && !languages.contains(language)) {
            show = 0;
         }
         Date begin = PossibleHeadline.parseDate(candidate.rawDateBegin);
         // A headline shows only after its begin time; an equal time still hides it.
         if (begin != null && now.compareTo(begin) <= 0) {
            show = 0;
         }
         // A headline past its end time is hidden on every rebuild.
         Date end = PossibleHeadline.parseDate(candidate.rawDateEnd);
         if (end != null && now.compareTo(end) > 0) {
            show = 0;
         }
         if (show != 0) {
            Headline headline = new Headline(candidate.newsId, candidate.prefix);
            if (!visible.contains(headline)) {
               visible.add(headline);
            }
         }
      }
      List forcedSpecs = prefs.getForcedHeadlines();
      ArrayList keptSpecs = new ArrayList<>();
      for (String spec : (List<String>) forcedSpecs) {
         PossibleHeadline candidate = parseHeadlineSpec(spec);
         Date end;
         int drop;
         int active;
         // Forced specs past their end are removed from storage while needsRefresh is set.
         if (needsRefresh && (end = PossibleHeadline.parseDate(candidate.rawDateEnd)) != null && now.compareTo(end) > 0) {
            drop = 1;
            active = 0;
         } else {
            active = 1;
            drop = 0;
         }
         if (active != 0) {
            Headline headline = new Headline(candidate.newsId, candidate.prefix);
            // A forced headline that is already visible is dropped from storage as well.
            if (visible.contains(headline)) {
               drop = 1;
            } else {
               // Inserting at 0 reverses the stored order: specs A then B yield forced [B, A],
               // appended after the regular headlines.
               forced.add(0, headline);
            }
         }
         if (drop == 0) {
            keptSpecs.add(spec);
         }
      }
      int forcedCount = forced.size();
      int j = 0;
      while (j < forcedCount) {
         Object o = forced.get(j);
         j++;
         visible.add((Headline) o);
      }
      forcedHeadlines = forced;
      prefs.cachedForcedHeadlines = keptSpecs;
      prefs.putStringList(keptSpecs, Persistance.DefaultsKey.FORCED_HEADLINES_STRING);
      needsRefresh = false;
      // ArrayList equality is order-sensitive, so a reordering alone also counts as a change.
      if (!visible.equals(headlines)) {
         // Keep only the read markers of headlines that are still visible.
         List readFlash = prefs.getReadFlashHeadlineIds();
         ArrayList keptFlash = new ArrayList<>();
         List readMore = prefs.getReadMoreNewsIds();
         ArrayList keptMore = new ArrayList<>();
         int visibleCount = visible.size();
         int k = 0;
         while (k < visibleCount) {
            Object o = visible.get(k);
            k++;
            Headline headline = (Headline) o;
            int isFlash = headline.prefix.length() > 0 ? 1 : 0;
            int newsId = headline.newsId;
            if (isFlash != 0) {
               // This key must match the prefix_id form kept in the read flash list.
               String key = headline.prefix + "_" + newsId;
               if (readFlash.contains(key)) {
                  keptFlash.add(key);
               }
               continue;
            }
            if (readMore.contains(newsId)) {
               keptMore.add(Integer.valueOf(newsId));
            }
         }
         prefs.setReadMoreNewsIds(keptMore);
         prefs.cachedReadHeadlineIds = keptFlash;
         prefs.putStringList(keptFlash, Persistance.DefaultsKey.READ_FLASH_HEADLINED_IDS);
         headlines = visible;
         needsRecount = true;
         if (notify) {
            RefreshMatcherCoroutine coroutine = new RefreshMatcherCoroutine(2, null);
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, coroutine);
         }
      }
   }

   /**
    * Null or non-positive ids are never available. Ids beyond the last available one must be
    * visible as a regular headline with an empty prefix.
    */
   public final boolean isNewsAvailable(Integer newsId) {
      if (newsId != null) {
         int intValue = newsId.intValue();
         if (intValue > 0) {
            if (intValue <= ApiHelper.requirePersistence().getLastAvailableNewsId()) {
               return true;
            }
            return headlines.contains(new Headline(intValue, ""));
         }
      }
      return false;
   }
}
