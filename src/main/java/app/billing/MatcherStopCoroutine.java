package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;

/**
 * Coroutine body that tells every repository listener that the news associations changed; it never suspends.
 */
public final class MatcherStopCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   @Override
   public final Continuation create(Object o, Continuation continuation) {
      return new MatcherStopCoroutine(2, continuation);
   }

   /**
    * Builds a fresh instance and runs the body at once on the calling thread; the result is always
    * Unit.
    */
   @Override
   public final Object invoke(Object o, Object o1) {
      CoroutineScope scope = (CoroutineScope) o;
      MatcherStopCoroutine coroutine = (MatcherStopCoroutine) create(scope, (Continuation) o1);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object o) {
      ResultKt.throwOnFailure(o);
      GarberexRepository matcher = GarberexRepository.instance;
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
         ((ReportCallback) listener).onAssociationsChanged();
      }
      return Unit.INSTANCE;
   }

   public MatcherStopCoroutine(int i, Continuation continuation) {
      super(i, continuation);
   }
}
