package com.valtenor.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters triggers are built from: beacons passing a predicate, beacons with a custom value
 * under one of some keys, beacons within an accuracy range, and beacons of a category with a
 * custom value under one of some keys. None of them runs on an empty list of beacons.
 */
public class BCEventFilter implements IBCEventFilter {

    private final BCPredicate predicate;

    private BCEventFilter(BCPredicate predicate) {
        this.predicate = predicate;
    }

    public static BCEventFilter filterByPredicate(BCPredicate predicate) {
        return new BCEventFilter(predicate);
    }

    private static boolean hasKey(BCCustomValue[] customValues, List<String> keys) {
        if (customValues != null) {
            for (BCCustomValue customValue : customValues) {
                if (customValue != null && keys.contains(customValue.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static BCEventFilter filterByCustomValuesWithKeys(final List<String> keys) {
        return new BCEventFilter(new BCPredicate() {
            @Override
            public boolean apply(Object item) {
                return hasKey(((BCBeacon) item).getCustomValues(), keys);
            }
        });
    }

    /**
     * Beacons whose accuracy (estimated distance in metres) lies between the two values, both
     * included; beacons without an accuracy do not pass.
     */
    public static BCEventFilter filterByAccuracyRangeFrom(final double from, final double to) {
        return new BCEventFilter(new BCPredicate() {
            @Override
            public boolean apply(Object item) {
                Double accuracy = ((BCBeacon) item).getAccuracy();
                return accuracy != null && accuracy >= from && accuracy <= to;
            }
        });
    }

    public static BCEventFilter filterByCategoriesWithCustomValueKeys(final List<String> keys) {
        return new BCEventFilter(new BCPredicate() {
            @Override
            public boolean apply(Object item) {
                BCCategory[] categories = ((BCBeacon) item).getCategories();
                if (categories != null) {
                    for (BCCategory category : categories) {
                        if (hasKey(category.getCustomValues(), keys)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public boolean shouldApplyFilterWhenNoBeaconsRemaining() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<BCBeacon> filterBeaconsForEvent(BCEventFilterContext context) {
        List<BCBeacon> beacons = context.getBeaconsToFilter();
        return beacons == null ? new ArrayList<BCBeacon>() : BCAccountManagerHelper.filterByPredicate(beacons, predicate);
    }
}
