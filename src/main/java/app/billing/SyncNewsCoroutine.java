package app.billing;


import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.helpers.Persistance;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Applies a news sync: stores the possible-headlines string and the latest news id, then rebuilds
 * the visible headlines.
 */
public final class SyncNewsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final boolean headlinesChanged;
   public final AppPreferences prefs;
   public final String headlines;
   public final boolean versionChanged;
   public final int latestNewsId;
   public final NewsManager newsManager;

   public SyncNewsCoroutine(boolean headlinesChanged, AppPreferences prefs, String headlines, boolean versionChanged, int latestNewsId, NewsManager newsManager, Continuation continuation) {
      super(2, continuation);
      this.headlinesChanged = headlinesChanged;
      this.prefs = prefs;
      this.headlines = headlines;
      this.versionChanged = versionChanged;
      this.latestNewsId = latestNewsId;
      this.newsManager = newsManager;
   }

   /**
    * Each launch gets its own instance carrying the same captured arguments.
    */
   @Override
   public final Continuation create(Object o, Continuation continuation) {
      int latestNewsId = this.latestNewsId;
      NewsManager newsManager = this.newsManager;
      return new SyncNewsCoroutine(headlinesChanged, prefs, headlines, versionChanged, latestNewsId, newsManager, continuation);
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      CoroutineScope scope = (CoroutineScope) o;
      SyncNewsCoroutine coroutine = (SyncNewsCoroutine) create(scope, (Continuation) o1);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      ResultKt.throwOnFailure(o);
      // Stored before refreshHeadlines below, which parses the string cached in cachedPossibleHeadlines.
      if (this.headlinesChanged) {
         AppPreferences prefs = this.prefs;
         prefs.putDefault(prefs.cachedPossibleHeadlines = this.headlines, Persistance.DefaultsKey.LAST_POSSIBLE_HEADLINES_STRING);
      }

      if (this.versionChanged) {
         // A last-read id beyond the latest available one is reset to 1. For example, read 15 with
         // latest 10 leaves read 1 and available 10.
         if (this.prefs.getLastReadNewsId() > this.latestNewsId) {
            AppPreferences prefs = this.prefs;
            prefs.cachedLastReadId = 1;
            prefs.putDefault(1, Persistance.DefaultsKey.LAST_NEWS_READ_ID);
         }

         AppPreferences prefs = this.prefs;
         int latestNewsId = this.latestNewsId;
         prefs.cachedLastAvailableId = latestNewsId;
         prefs.putDefault(latestNewsId, Persistance.DefaultsKey.LAST_NEWS_ID_AVAILABLE);
      }

      // Notification is suppressed when versionChanged is set, because the block below updates the
      // activity and the listeners itself.
      this.newsManager.refreshHeadlines(!this.versionChanged);
      if (this.versionChanged) {
         // The available id may have changed even if the headline list did not, so the count is
         // redone.
         this.newsManager.needsRecount = true;
         MainActivity activity = MainActivity.instance;
         activity.onNewsUpdated();
         GarberexRepository matcher = GarberexRepository.instance;
         if (matcher == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
         }
         ArrayList list = matcher.listeners;
         int size = list.size();
         int i = 0;
         while (i < size) {
            Object listener = list.get(i);
            i++;
            ((ReportCallback) listener).onStop();
         }
      }

      return Unit.INSTANCE;
   }
}
