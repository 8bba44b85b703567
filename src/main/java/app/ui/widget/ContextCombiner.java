package app.ui.widget;

import r5.p_2;

public final class ContextCombiner extends s5.c_2 implements r5.a_2, p_2 {
    public static final ContextCombiner primary = new ContextCombiner();
    public static final ContextCombiner secondary = new ContextCombiner();

    @Override // r5.a_2
    public Object a() {
        return j5.f_2.a;
    }

    @Override // r5.p_2
    public Object b(Object acc, Object element) {
        m5.f_2 acc2 = (m5.f_2) acc;
        m5.f_2.a_2 element2 = (m5.f_2.a_2) element;
        s3.e_2.t(acc2, "acc");
        s3.e_2.t(element2, "element");
        m5.f_2 minusKey = acc2.minusKey(element2.getKey());
        m5.g_2 emptyContext = m5.g_2.l;
        if (minusKey == emptyContext) {
            return element2;
        }
        int interceptorInit = m5.e_2.b;
        m5.e_2 interceptor = minusKey.get(m5.e_2.a_2.l);
        if (interceptor == null) {
            return new m5.c_2(minusKey, element2);
        }
        // The interceptor is moved to the outermost position of the combined context.
        m5.f_2 minusKey2 = minusKey.minusKey(m5.e_2.a_2.l);
        // When only the interceptor remained, the result is (element, interceptor). Otherwise
        // (rest, element) is wrapped with the interceptor.
        return minusKey2 == emptyContext ? new m5.c_2(element2, interceptor) : new m5.c_2(new m5.c_2(minusKey2, element2), interceptor);
    }
}
