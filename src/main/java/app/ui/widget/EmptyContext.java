package app.ui.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import lambda.BaseLambda;

public final class EmptyContext extends BaseLambda implements Function0 {
    public static final EmptyContext INSTANCE = new EmptyContext();

    /**
     * Returns the same Unit value as ContextCombiner.invoke().
     */
    @Override // Function0
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
