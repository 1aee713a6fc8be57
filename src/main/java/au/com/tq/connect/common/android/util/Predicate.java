/*
 * A Func1 that returns Boolean, used as the test in the search and filter helpers of Lists.
 */
package au.com.tq.connect.common.android.util;

import rx.functions.Func1;

public interface Predicate<T> extends Func1<T, Boolean> {
}
