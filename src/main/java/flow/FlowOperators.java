/*
 * Static, stateless facade in which each method forwards its arguments unchanged to one static
 * method on j_2, g_2, l_2, m_2, h_2, i_2, k_2 or n_2 in this package and returns that result, so
 * all behaviour lives in those classes. Methods that return Object rather than a d_2 take an f_2
 * as their last argument and pass it on last as well. The class is final and has no fields, so
 * there is no shared state or required call order.
 */
package flow;

import c5.p_2;
import c5.q_2;
import q4.e0_2;
import q5.s_2;
import u4.f_2;

/** @noinspection unused*/
public final class FlowOperators {

    public static final <T> d_2<T> buffer(d_2<? extends T> is, int bufferSize, q5.a_2 onBufferOverflow)
    {
        return j_2.a(is, bufferSize, onBufferOverflow);
    }
    /**
     * Uses raw types and passes two extra trailing arguments, an int and an Object, through to
     * j_2.b along with those that buffer takes.
     */
    public static d_2 buffer$default(d_2 is, int i10, q5.a_2 a_2, int i11, Object obj) {
        return j_2.b(is, i10, a_2, i11, obj);
    }

    public static final <T> d_2<T> channelFlow(p_2<? super s_2<? super T>, ? super f_2<? super e0_2>, ? extends Object> block)
    {
        return g_2.a(block);
    }

    public static final <T> d_2<T> catchFlow(d_2<? extends T> d_2Var, q_2<? super e_2<? super T>, ? super Throwable, ? super u4.f_2<? super e0_2>, ? extends Object> block)
    {
        return l_2.a(d_2Var, block);
    }

    public static final <T> Object emitAll(d_2<? extends T> d_2Var,  e_2<? super T> collector, f_2<? super Throwable> fVar)
    {
        return l_2.b(d_2Var, collector, fVar);
    }

    public static final <T> d_2<T> flowFrom(p_2<? super s_2<? super T>, ? super f_2<? super e0_2>, ? extends Object> block) {
        return g_2.b(block);
    }

    public static final <T> d_2<T> conflate(d_2<? extends T> d_2Var) {
        return j_2.c(d_2Var);
    }

    /**
     * filter and takeWhile take identical parameters and both reach m_2, so only the method
     * chosen, a or b, separates them.
     */
    public static final <T> d_2<T> filter(d_2<? extends T> d_2Var,  p_2<? super T, ? super f_2<? super Boolean>, ? extends Object> predicate)
    {
        return m_2.a(d_2Var, predicate);
    }

    /**
     * The collector comes first here and in emitAllFrom, while emitAll puts the source first; keep
     * each order as its target expects.
     */
    public static final <T> Object emitFrom(e_2<? super T> collector, q5.u_2<? extends T> u_2Var,  f_2<? super e0_2> fVar) {
        return h_2.b(collector, u_2Var, fVar);
    }

    public static final <T> Object emitAllFrom(e_2<? super T> collector, d_2<? extends T> d_2Var, f_2<? super e0_2> fVar) {
        return i_2.a(collector, d_2Var, fVar);
    }

    public static final void cancelChannel(e_2<?> collector) {
        k_2.b(collector);
    }

    public static final <T> Object first(d_2<? extends T> d_2Var, f_2<? super T> fVar)
    {
        return n_2.a(d_2Var, fVar);
    }

    public static final <T> Object firstOrNull(d_2<? extends T> d_2Var, f_2<? super T> fVar)
    {
        return n_2.b(d_2Var, fVar);
    }

    public static final <T> d_2<T> produceFlow(p_2<? super e_2<? super T>, ? super f_2<? super e0_2>, ? extends Object> block)
    {
        return g_2.c(block);
    }

    public static final <T> d_2<T> retryWithCause(d_2<? extends T> d_2Var, q_2<? super e_2<? super T>, ? super Throwable, ? super u4.f_2<? super e0_2>, ? extends Object> block)
    {
        return k_2.d(d_2Var, block);
    }

    public static final <T> d_2<T> onCompletion(d_2<? extends T> d_2Var, p_2<? super e_2<? super T>, ? super u4.f_2<? super e0_2>, ? extends Object> block)
    {
        return k_2.e(d_2Var, block);
    }

    public static final <T> d_2<T> takeWhile(d_2<? extends T> d_2Var, p_2<? super T, ? super f_2<? super Boolean>, ? extends Object> predicate)
    {
        return m_2.b(d_2Var, predicate);
    }
}
