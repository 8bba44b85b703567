/*
 * Two fold steps for coroutine contexts: the two-argument invoke merges one element into an
 * accumulated context, and the no-argument invoke just returns Unit. The merge keeps any
 * continuation interceptor in the outermost position of the result.
 */
package app.ui.widget;

import kotlin.Unit;
import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import lambda.BaseLambda;

public final class ContextCombiner extends BaseLambda implements Function0, Function2 {
    public static final ContextCombiner primary = new ContextCombiner();
    public static final ContextCombiner secondary = new ContextCombiner();

    @Override // Function0
    public Object invoke() {
        return Unit.INSTANCE;
    }

    @Override // Function2
    public Object invoke(Object acc, Object element) {
        CoroutineContext context = (CoroutineContext) acc;
        CoroutineContext.Element added = (CoroutineContext.Element) element;
        Intrinsics.checkNotNullParameter(context, "acc");
        Intrinsics.checkNotNullParameter(added, "element");
        // Removing the element's key first makes a new element replace an old one with the same
        // key instead of sitting beside it.
        CoroutineContext rest = context.minusKey(added.getKey());
        EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
        if (rest == emptyContext) {
            return added;
        }
        ContinuationInterceptor interceptor = rest.get(ContinuationInterceptor.Key);
        if (interceptor == null) {
            return new CombinedContext(rest, added);
        }
        // The interceptor is moved to the outermost position of the combined context.
        CoroutineContext restWithoutInterceptor = rest.minusKey(ContinuationInterceptor.Key);
        return restWithoutInterceptor == emptyContext ? new CombinedContext(added, interceptor) : new CombinedContext(new CombinedContext(restWithoutInterceptor, added), interceptor);
    }
}
