/*
 * Filter predicate that passes only non-null items, for use with filter().
 */
package au.com.tq.connect.common.android.reactivex;

import rx.functions.Func1;

public final class NonNullOnlyFilter<T> implements Func1<T, Boolean> {
    @Override
    public Boolean call(T t) {
        return t != null;
    }
}
