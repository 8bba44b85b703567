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
        CoroutineContext acc2 = (CoroutineContext) acc;
        CoroutineContext.Element element2 = (CoroutineContext.Element) element;
        Intrinsics.checkNotNullParameter(acc2, "acc");
        Intrinsics.checkNotNullParameter(element2, "element");
        CoroutineContext minusKey = acc2.minusKey(element2.getKey());
        EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
        if (minusKey == emptyContext) {
            return element2;
        }
        ContinuationInterceptor interceptor = minusKey.get(ContinuationInterceptor.Key);
        if (interceptor == null) {
            return new CombinedContext(minusKey, element2);
        }
        // The interceptor is moved to the outermost position of the combined context.
        CoroutineContext minusKey2 = minusKey.minusKey(ContinuationInterceptor.Key);
        // When only the interceptor remained, the result is (element, interceptor). Otherwise
        // (rest, element) is wrapped with the interceptor.
        return minusKey2 == emptyContext ? new CombinedContext(element2, interceptor) : new CombinedContext(new CombinedContext(minusKey2, element2), interceptor);
    }
}
