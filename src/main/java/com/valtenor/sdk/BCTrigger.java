package com.valtenor.sdk;

import java.util.Date;
import java.util.List;

/**
 * What BCEventManager watches for: an event identifier and the filters the ranged beacons must
 * pass, how many times it may fire again (0: once), and when it is valid from and expires.
 */
public class BCTrigger {

    private final String eventIdentifier;
    private final List<? extends IBCEventFilter> filters;
    private int repeatCount;
    private Date validFrom;
    private Date expiresAt;

    public BCTrigger(String eventIdentifier, List<? extends IBCEventFilter> filters) {
        this.eventIdentifier = eventIdentifier;
        this.filters = filters;
    }

    public String getEventIdentifier() {
        return eventIdentifier;
    }

    public List<? extends IBCEventFilter> getFilters() {
        return filters;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }
}
