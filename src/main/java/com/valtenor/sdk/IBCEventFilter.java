package com.valtenor.sdk;

import java.util.List;

/**
 * One step of a trigger: narrows the beacons of a filter context to those that pass.
 */
public interface IBCEventFilter {
    List<BCBeacon> filterBeaconsForEvent(BCEventFilterContext context);
}
