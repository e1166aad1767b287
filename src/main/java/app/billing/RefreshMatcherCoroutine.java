package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.dorbetor.minifigscan.MainActivity;

import java.util.ArrayList;

/**
 * Launched by NewsManager.refreshHeadlines after the visible headlines change; calls
 * onNewsUpdated, then onStop on every matcher listener.
 */
public final class RefreshMatcherCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   @Override
   public final Continuation create(Object o, Continuation continuation) {
      return new RefreshMatcherCoroutine(2, continuation);
   }

   /**
    * Runs the body immediately on the calling thread and returns Unit; nothing suspends.
    */
   @Override
   public final Object invoke(Object o, Object o1) {
      CoroutineScope scope = (CoroutineScope) o;
      RefreshMatcherCoroutine coroutine = (RefreshMatcherCoroutine) create(scope, (Continuation) o1);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      ResultKt.throwOnFailure(o);
      MainActivity activity = MainActivity.instance;
      activity.onNewsUpdated();
      // Throws if called before the matcher singleton exists.
      GarberexRepository matcher = GarberexRepository.instance;
      if (matcher == null) {
         throw new IllegalStateException("GarberexMatcher not initialized");
      }
      ArrayList list = matcher.listeners;
      // Size is read once, so listeners added during the loop are skipped.
      int size = list.size();
      int i = 0;
      while (i < size) {
         Object listener = list.get(i);
         i++;
         ((ReportCallback) listener).onStop();
      }
      return Unit.INSTANCE;
   }

   public RefreshMatcherCoroutine(int i, Continuation continuation) {
      super(i, continuation);
   }
}
