/*
 * Static helpers over Lists, arrays and SimpleArrayMap for building, mapping, filtering,
 * searching, removing, replacing, joining and reducing. The search, removeFirst and replaceFirst
 * helpers walk by index and stop at the first element the Predicate accepts, while remove and
 * filter visit every element. The functions passed in are RxJava Func1 and Func2 types.
 */
package au.com.tq.connect.common.android.util;

import android.support.v4.util.SimpleArrayMap;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;
import rx.functions.Func2;

public final class Lists {

    @SafeVarargs
    public static <T> List<T> from(T... values) {
        ArrayList<T> list = new ArrayList<>(values.length);
        for (int idx = 0; idx < values.length; idx++) {
            list.add(values[idx]);
        }
        return list;
    }

    /**
     * A null input list gives null. Any element the function maps to null is left out, so the
     * result can be shorter than the input.
     */
    public static <T, R> List<R> map(List<T> in, Func1<T, R> mapFunc) {
        List<R> out = null;
        if (in != null) {
            int inSize = in.size();
            out = new ArrayList<>(in.size());
            for (int idx = 0; idx < inSize; idx++) {
                R mappedValue = mapFunc.call(in.get(idx));
                if (mappedValue != null) {
                    out.add(mappedValue);
                }
            }
        }
        return out;
    }

    /**
     * Returns the index of the first match, or -1 when nothing matches, which includes an empty
     * list.
     */
    public static <T> int findIndex(List<T> in, Predicate<T> find) {
        int inSize = in.size();
        for (int idx = 0; idx < inSize; idx++) {
            T value = in.get(idx);
            if (find.call(value)) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Pairs up elements at the same index; arrays of different lengths throw
     * IllegalArgumentException before anything is built.
     */
    public static <T1, T2> ArrayList<Pair<T1, T2>> zipToPairs(T1[] array1, T2[] array2) {
        if (array1.length != array2.length) {
            throw new IllegalArgumentException("Array lengths must match");
        }
        int len = array1.length;
        ArrayList<Pair<T1, T2>> list = new ArrayList<>(len);
        for (int idx = 0; idx < len; idx++) {
            list.add(new Pair<>(array1[idx], array2[idx]));
        }
        return list;
    }

    public static <T> T find(List<T> list, Predicate<T> predicate) {
        int index = findIndex(list, predicate);
        // No match and a matching null element both come back as null.
        return index != -1 ? list.get(index) : null;
    }

    /**
     * Removes by position, so it returns right away after the first match instead of going on
     * through a list it has just shifted.
     */
    public static <T> boolean removeFirst(List<T> list, Predicate<T> predicate) {
        int sz = list.size();
        for (int idx = 0; idx < sz; idx++) {
            T item = list.get(idx);
            if (predicate.call(item)) {
                list.remove(idx);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the iterator's remove so that every match is dropped in one pass; the list must support
     * Iterator.remove.
     */
    public static <T> boolean remove(List<T> list, Predicate<T> predicate) {
        boolean itemsRemoved = false;
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (predicate.call(iterator.next())) {
                iterator.remove();
                itemsRemoved = true;
            }
        }
        return itemsRemoved;
    }

    /**
     * The function receives the matched item, and its result is put back at the same index, so the
     * list order is kept.
     */
    public static <T> boolean replaceFirst(List<T> list, Predicate<T> predicate,
            Func1<T, T> function) {
        int sz = list.size();
        for (int idx = 0; idx < sz; idx++) {
            T item = list.get(idx);
            if (predicate.call(item)) {
                T newItem = function.call(item);
                list.remove(idx);
                list.add(idx, newItem);
                return true;
            }
        }
        return false;
    }

    /**
     * Works like the form above, but puts a fixed value in place of the first match.
     */
    public static <T> boolean replaceFirst(List<T> list, Predicate<T> predicate, T value) {
        int sz = list.size();
        for (int idx = 0; idx < sz; idx++) {
            T item = list.get(idx);
            if (predicate.call(item)) {
                list.remove(idx);
                list.add(idx, value);
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the values out in the map's index order.
     */
    public static <K, T> List<T> mapValuesToList(SimpleArrayMap<K, T> map) {
        int sz = map.size();
        ArrayList<T> values = new ArrayList<>(sz);
        for (int idx = 0; idx < sz; idx++) {
            values.add(map.valueAt(idx));
        }
        return values;
    }

    public static <T> boolean contains(List<T> list, Predicate<T> predicate) {
        return find(list, predicate) != null;
    }

    public static <T> List<T> filter(List<T> fromList, Predicate<T> predicate) {
        int sz = fromList.size();
        ArrayList<T> newList = new ArrayList<>(sz);
        for (int idx = 0; idx < sz; idx++) {
            T item = fromList.get(idx);
            if (predicate.call(item)) {
                newList.add(item);
            }
        }
        return newList;
    }

    @SafeVarargs
    public static <T> List<T> join(List<T>... lists) {
        ArrayList<T> newList;
        if (lists == null) {
            newList = new ArrayList<>();
        } else {
            newList = new ArrayList<>();
            for (int i = 0; i < lists.length; i++) {
                newList.addAll(lists[i]);
            }
        }
        return newList;
    }

    /**
     * The function gets the item first and the accumulator second. For example, summing [1, 2, 3]
     * from 0 goes 1, 3, 6. An empty list returns the initial value unchanged.
     */
    public static <T, R> R reduce(R initial, List<T> items, Func2<T, R, R> function) {
        R accumulator = initial;
        for (int idx = 0, sz = items.size(); idx < sz; idx++) {
            accumulator = function.call(items.get(idx), accumulator);
        }
        return accumulator;
    }

    /**
     * Unboxes each Integer into a primitive array of the same length and order.
     */
    public static int[] toIntArray(List<Integer> list){
        int[] ret = new int[list.size()];
        for(int i = 0;i < ret.length;i++)
            ret[i] = list.get(i);
        return ret;
    }

    private Lists() {
        throw new IllegalStateException("No instances");
    }
}
