/*
 * Collects the result of evaluating one trigger in plain mutable fields filled through setters:
 * the trigger's state, the event built, the micro-location reduced to the beacons that passed the
 * filters, and the first and last fire times with a count. Nothing here computes or checks these
 * values, so callers keep them consistent.
 */
package com.valtenor.sdk;

import java.util.Date;

/**
 * The outcome of evaluating a trigger: its state, the event built, the micro-location of the
 * beacons that passed, and how often and when it has fired.
 */
public class BCTriggeredEvent {

    /**
     * Three states: the trigger's conditions are not met yet, it fired, or it is past its use.
     */
    public enum BCTriggerState {
        BC_TRIGGER_STATE_INCOMPLETE,
        BC_TRIGGER_STATE_TRIGGERED,
        BC_TRIGGER_STATE_EXPIRED
    }

    private BCEvent event;
    private BCMicroLocation filteredMicroLocation;
    private BCTriggerState triggerState;
    private Date firstTriggeredAt;
    private Date lastTriggeredAt;
    /**
     * Starts at 0 on a new instance and changes only through setTriggeredCount.
     */
    private int triggeredCount;

    public BCEvent getEvent() {
        return event;
    }

    public void setEvent(BCEvent event) {
        this.event = event;
    }

    public BCMicroLocation getFilteredMicroLocation() {
        return filteredMicroLocation;
    }

    public void setFilteredMicroLocation(BCMicroLocation filteredMicroLocation) {
        this.filteredMicroLocation = filteredMicroLocation;
    }

    public BCTriggerState getTriggerState() {
        return triggerState;
    }

    public void setTriggerState(BCTriggerState triggerState) {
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
