package app.billing;

import app.util.ResultUtils;

import continuations.Continuation;
import core.Unit;
import coroutines.CoroutineScope;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;

import java.util.ArrayList;

/**
 * Coroutine body that tells every matcher listener its work has finished; it never suspends.
 */
public final class MatcherStopCoroutine extends SuspendLambda implements Function2 {
   @Override
   public final Continuation create(Continuation continuation, Object o) {
      return new MatcherStopCoroutine(2, continuation);
   }

   /**
    * Builds a fresh instance and runs the body at once on the calling thread; the result is always
    * Unit.
    */
   @Override
   public final Object invoke(Object o, Object o1) {
      CoroutineScope scope = (CoroutineScope) o;
      MatcherStopCoroutine coroutine = (MatcherStopCoroutine) create((Continuation) o1, scope);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultUtils.throwOnFailure(o);
      GarberexMatcher matcher = GarberexMatcher.instance;
      if (matcher == null) {
         throw new IllegalStateException("GarberexMatcher not initialized");
      }
      ArrayList list = matcher.listeners;
      int size = list.size();
      int i = 0;
      // Size is read once, so listeners added during the loop are not notified this time.
      while (i < size) {
         Object listener = list.get(i);
         i++;
         ((DataListener) listener).onFinish();
      }
      return Unit.INSTANCE;
   }

   public MatcherStopCoroutine(int i, Continuation continuation) {
      super(i, continuation);
   }
}
