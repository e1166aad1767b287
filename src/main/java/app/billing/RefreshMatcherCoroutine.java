package app.billing;

import app.util.MainActivityHelper;
import app.util.ResultUtils;

import com.dorbetor.minifigscan.MainActivity;

import continuations.Continuation;
import core.Unit;
import coroutines.CoroutineScope;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;

import java.util.ArrayList;

/**
 * Launched by NewsManager.refreshHeadlines after the visible headlines change; calls
 * onNewsUpdated, then onStop on every matcher listener.
 */
public final class RefreshMatcherCoroutine extends SuspendLambda implements Function2 {
   @Override
   public final Continuation create(Continuation continuation, Object o) {
      return new RefreshMatcherCoroutine(2, continuation);
   }

   /**
    * Runs the body immediately on the calling thread and returns Unit; nothing suspends.
    */
   @Override
   public final Object invoke(Object o, Object o1) {
      CoroutineScope scope = (CoroutineScope) o;
      RefreshMatcherCoroutine coroutine = (RefreshMatcherCoroutine) create((Continuation) o1, scope);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultUtils.throwOnFailure(o);
      MainActivity activity = MainActivity.instance;
      MainActivityHelper.onNewsUpdated();
      // Throws if called before the matcher singleton exists.
      GarberexMatcher matcher = GarberexMatcher.instance;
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
         ((DataListener) listener).onStop();
      }
      return Unit.INSTANCE;
   }

   public RefreshMatcherCoroutine(int i, Continuation continuation) {
      super(i, continuation);
   }
}
