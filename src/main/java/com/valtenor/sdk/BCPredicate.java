package com.valtenor.sdk;

/**
 * A test applied to each item by BCAccountManagerHelper.filterByPredicate.
 */
interface BCPredicate<T> {
    boolean apply(T item);
}
