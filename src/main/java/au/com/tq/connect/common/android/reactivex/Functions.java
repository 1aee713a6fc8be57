/*
 * Static factories for reusable stream helpers, creating a fresh operator or filter on each call.
 */
package au.com.tq.connect.common.android.reactivex;

import rx.functions.Func1;

public final class Functions {
    public static <T> FlattenOperator<T> flatten() {
        return new FlattenOperator<>();
    }

    public static <T> Func1<T, Boolean> nonNull() {
        return new NonNullOnlyFilter<>();
    }

    public static <T> ErrorOnNullOperator<T> errorOnNull() {
        return new ErrorOnNullOperator<>();
    }
}
