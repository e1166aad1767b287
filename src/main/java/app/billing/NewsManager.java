package app.billing;

import app.util.ContextUtils;

import com.dorbetor.minifigscan.helpers.Persistance$DefaultsKey;

import checks.Checks;
import collections.CollectionUtils;
import collections.Iterables;
import core.LazyValue;
import coroutines.Dispatchers;
import coroutines.RootJob;
import coroutines.ScopeBuilders;
import dispatch.ContextScope;
import dispatch.MainDispatcherLoader;
import requests.PendingRequest;
import scheduling.DefaultScheduler;
import tasks.DispatchTask;
import text.NumberParsing;
import text.Strings;

import j$.util.DesugarTimeZone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * Holds the visible and forced headlines and the cached unread count; persistent state lives in
 * AppPreferences.
 */
public final class NewsManager {
   public static final LazyValue lazyInstance;
   public PendingRequest pendingRequest;
   public int newsCount;
   public boolean isUpdating;
   public final ContextScope scope;
   public ArrayList headlines;
   public LinkedHashMap associations;
   public ArrayList forcedHeadlines;
   public boolean needsRecount;
   public boolean needsRefresh;
   public final DispatchTask refreshTask;

   static {
      ComponentFactory factory = new ComponentFactory(1);
      lazyInstance = new LazyValue(factory);
   }

   /**
    * Both flags start set, so the first count and the first refresh do full work, including
    * end-date checks.
    */
   public NewsManager() {
      RootJob job = new RootJob();
      DefaultScheduler defaultDispatcher = Dispatchers.defaultDispatcher;
      // Coroutines launched from here run on the main dispatcher under this manager's own root
      // job.
      this.scope = ScopeBuilders.scopeOf(ContextUtils.plus(job, MainDispatcherLoader.dispatcher));
      headlines = new ArrayList<>();
      associations = new LinkedHashMap<>();
      forcedHeadlines = new ArrayList<>();
      needsRecount = true;
      needsRefresh = true;
      refreshTask = new DispatchTask(3, this);
   }

   // Spec format: "prefix_id@Bbegin_Eend_Ccountry_Llanguage"; the id falls back to 1.
   public static PossibleHeadline parseHeadlineSpec(String spec) {
      ArrayList countries = new ArrayList<>();
      ArrayList languages = new ArrayList<>();
      List parts = Strings.split(spec, new String[]{"@"});
      String idPart = Strings.trim((String) parts.get(0)).toString();
      int separator = Strings.indexOf(idPart, '_');
      int newsId;
      String prefix;
      if (separator != -1) {
         String prefixPart = idPart.substring(0, separator);
         Checks.checkNotNullValue("substring(...)", prefixPart);
         prefix = Strings.trim(prefixPart).toString();
         String numberPart = idPart.substring(separator + 1);
         Checks.checkNotNullValue("substring(...)", numberPart);
         Integer integer = NumberParsing.toIntOrNull(Strings.trim(numberPart).toString());
         newsId = integer != null ? integer.intValue() : 1;
      } else {
         Integer integer = NumberParsing.toIntOrNull(idPart);
         newsId = integer != null ? integer.intValue() : 1;
         prefix = "";
      }
      int size = parts.size();
      String begin = null;
      String end;
      // Tokens are read only when there is exactly one '@'. With none or several, begin, end and
      // both filters stay empty.
      if (size == 2) {
         Iterable iterable = Strings.split((CharSequence) parts.get(1), new String[]{"_"});
         ArrayList tokens = new ArrayList<>(Iterables.collectionSizeOrDefault(iterable, 10));
         for (String token : (Iterable<String>) iterable) {
            tokens.add(Strings.trim(token).toString());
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
               String value = Strings.drop(1, token);
               if (type != 'B') {
                  if (type != 'C') {
                     if (type != 'E') {
                        if (type != 'L') {
                           continue;
                        }
                        String language = value.toLowerCase(Locale.ROOT);
                        Checks.checkNotNullValue("toLowerCase(...)", language);
                        languages.add(language);
                        continue;
                     }
                     end = value;
                     continue;
                  }
                  String country = value.toLowerCase(Locale.ROOT);
                  Checks.checkNotNullValue("toLowerCase(...)", country);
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
         AppSettingsHolder holder = AppPreferences.countryResolver;
         AppPreferences prefs = AppSettingsHolder.requirePersistence();
         // A last-read id of 0 reports 1 without computing the count.
         if (prefs.getLastReadNewsId() == 0) {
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
         int readMoreCount = prefs.getMoreNewsIdsRead().size();
         newsCount = flashCount - readFlashCount + total - (prefs.getLastReadNewsId() + readMoreCount);
      }
      return newsCount;
   }

   /**
    * Forces a headline to show for a day unless it is already visible or inside the available id
    * range. With refresh set, the matcher is refreshed when something was forced or a forced
    * headline was requested again.
    */
   public final void addHeadline(int newsId, String prefix, boolean refresh) {
      AppSettingsHolder holder = AppPreferences.countryResolver;
      AppPreferences prefs = AppSettingsHolder.requirePersistence();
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
         } while (!Checks.areEqual((Headline) o, headline));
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
         ArrayList forced = CollectionUtils.toMutableList(prefs.getForcedHeadlines());
         // The spec is "prefix_id" or just the id, matching parseHeadlineSpec; prefix "flash" with
         // id 7 gives "flash_7".
         String spec = prefix.length() > 0 ? prefix + "_" + newsId : String.valueOf(newsId);
         // The forced headline expires one day from now (GMT).
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(new Date());
         // Field 6 is DAY_OF_YEAR; adding 1 rolls over month and year ends.
         calendar.add(6, 1);
         Date time = calendar.getTime();
         Checks.checkNotNull(time);
         Calendar gmt = Calendar.getInstance(DesugarTimeZone.getTimeZone("GMT"));
         gmt.setTime(time);
         int year = gmt.get(1);
         // Calendar months are zero-based, hence the +1.
         int month = gmt.get(2) + 1;
         int day = gmt.get(5);
         int hour = gmt.get(11);
         int minute = gmt.get(12);
         // The E token becomes "C" followed by yyyyMMddHHmm in GMT, so a stored spec reads
         // "flash_7@EC" plus twelve digits.
         forced.add(spec + "@E" + String.format(Locale.US, "C%04d%02d%02d%02d%02d",
               Arrays.copyOf(new Object[]{Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day),
               Integer.valueOf(hour), Integer.valueOf(minute)}, 5)));
         prefs.cachedForcedHeadlines = forced;
         prefs.putList(forced, Persistance$DefaultsKey.FORCED_HEADLINES_STRING);
         // Rebuilds the visible list so the new forced spec takes effect, with notification.
         refreshHeadlines(true);
      }
      if (needsMatcherRefresh != 0 && refresh) {
         GarberexMatcher matcher = GarberexMatcher.instance;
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
      AppSettingsHolder holder = AppPreferences.countryResolver;
      AppPreferences prefs = AppSettingsHolder.requirePersistence();
      String stored = prefs.cachedAssociations;
      if (stored == null) {
         Object value = prefs.getDefault(Persistance$DefaultsKey.ADDITIONAL_NEWS_ASSOCIATIONS_STRING);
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
      List entries = Strings.split(stored, new String[]{","});
      LinkedHashMap map = new LinkedHashMap<>();
      for (String entry : (List<String>) entries) {
         List pair = Strings.split(entry, new String[]{"="});
         if (pair.size() == 2) {
            String key = Strings.trim((String) pair.get(0)).toString();
            Integer integer = NumberParsing.toIntOrNull(Strings.trim((String) pair.get(1)).toString());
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
      AppSettingsHolder holder = AppPreferences.countryResolver;
      AppPreferences prefs = AppSettingsHolder.requirePersistence();
      String country = prefs.country;
      String language = prefs.getLanguage();
      String possible = prefs.cachedLanguage;
      if (possible == null) {
         Object value = prefs.getDefault(Persistance$DefaultsKey.LAST_POSSIBLE_HEADLINES_STRING);
         if (value instanceof String) {
            possible = (String) value;
         } else {
            possible = null;
         }
         if (possible == null) {
            possible = "";
         }
         prefs.cachedLanguage = possible;
      }
      Iterable specs = Strings.split(possible, new String[]{","});
      ArrayList parsed = new ArrayList<>();
      for (String spec : (Iterable<String>) specs) {
         String trimmed = Strings.trim(spec).toString();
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
         Date begin = PossibleHeadline.parseDate(candidate.begin);
         // A headline shows only after its begin time; an equal time still hides it.
         if (begin != null && now.compareTo(begin) <= 0) {
            show = 0;
         }
         // End dates count only while needsRefresh is set. It is cleared below, so later calls
         // keep candidates past their end.
         if (needsRefresh) {
            Date end = PossibleHeadline.parseDate(candidate.end);
            if (end != null && now.compareTo(end) > 0) {
               show = 0;
            }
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
         // Forced specs past their end are removed from storage, under the same needsRefresh rule.
         if (needsRefresh && (end = PossibleHeadline.parseDate(candidate.end)) != null && now.compareTo(end) > 0) {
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
      prefs.putList(keptSpecs, Persistance$DefaultsKey.FORCED_HEADLINES_STRING);
      needsRefresh = false;
      // ArrayList equality is order-sensitive, so a reordering alone also counts as a change.
      if (!visible.equals(headlines)) {
         // Keep only the read markers of headlines that are still visible.
         List readFlash = prefs.getReadFlashHeadlineIds();
         ArrayList keptFlash = new ArrayList<>();
         List readMore = prefs.getMoreNewsIdsRead();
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
         prefs.cachedReadFlashIds = keptFlash;
         prefs.putList(keptFlash, Persistance$DefaultsKey.READ_FLASH_HEADLINED_IDS);
         headlines = visible;
         needsRecount = true;
         if (notify) {
            RefreshMatcherCoroutine coroutine = new RefreshMatcherCoroutine(2, null);
            ScopeBuilders.launchDefault(this.scope, null, 0, coroutine, 3);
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
            AppSettingsHolder holder = AppPreferences.countryResolver;
            if (intValue <= AppSettingsHolder.requirePersistence().getLastAvailableNewsId()) {
               return true;
            }
            return headlines.contains(new Headline(intValue, ""));
         }
      }
      return false;
   }
}
