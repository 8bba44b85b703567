package app.ui.widget;

public final class EmptyContext extends s5.c_2 implements r5.a_2 {
    public static final EmptyContext INSTANCE = new EmptyContext();

    /**
     * Returns the same j5.f_2.a value as ContextCombiner.a().
     */
    @Override // r5.a_2
    public final Object a() {
        return j5.f_2.a;
    }
}
