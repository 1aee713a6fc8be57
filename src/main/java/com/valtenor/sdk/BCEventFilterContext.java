/*
 * Gathers what one pass of a trigger's filters works on: the beacons still in play, the event
 * being built, sites looked up by ID, and the trigger's state and firing history. It is a plain
 * mutable holder that callers fill through setters before the filters read it; BCEventFilter, for
 * one, treats a null beacon list as empty.
 */
package com.valtenor.sdk;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * What one evaluation of a trigger works on: the beacons still passing, the event being built,
 * the sites by ID, the trigger's state and its fire count and times so far.
 */
public class BCEventFilterContext {

    private List<BCBeacon> beaconsToFilter;
    private BCEvent event;
    private Map<String, BCSite> siteForSiteID;
    /**
     * A fresh context starts incomplete; triggeredCount likewise starts at 0 and both dates at
     * null.
     */
    private BCTriggeredEvent.BCTriggerState triggerState = BCTriggeredEvent.BCTriggerState.BC_TRIGGER_STATE_INCOMPLETE;
    private Date firstTriggeredAt;
    private Date lastTriggeredAt;
    private int triggeredCount;

    public List<BCBeacon> getBeaconsToFilter() {
        return beaconsToFilter;
    }

    public void setBeaconsToFilter(List<BCBeacon> beaconsToFilter) {
        this.beaconsToFilter = beaconsToFilter;
    }

    public BCEvent getEvent() {
        return event;
    }

    public void setEvent(BCEvent event) {
        this.event = event;
    }

    public void setSiteForSiteID(Map<String, BCSite> siteForSiteID) {
        this.siteForSiteID = siteForSiteID;
    }

    /**
     * Yields null when the map was never set, when the ID is null, or when no site has that ID.
     */
    public BCSite getSiteForSiteID(String siteID) {
        return siteForSiteID != null && siteID != null ? siteForSiteID.get(siteID) : null;
    }

    public BCTriggeredEvent.BCTriggerState getTriggerState() {
        return triggerState;
    }

    public void setTriggerState(BCTriggeredEvent.BCTriggerState triggerState) {
        this.triggerState = triggerState;
    }

    public void setFirstTriggeredAt(Date firstTriggeredAt) {
        this.firstTriggeredAt = firstTriggeredAt;
    }

    public void setLastTriggeredAt(Date lastTriggeredAt) {
        this.lastTriggeredAt = lastTriggeredAt;
    }

    public void setTriggeredCount(int triggeredCount) {
        this.triggeredCount = triggeredCount;
    }
}
