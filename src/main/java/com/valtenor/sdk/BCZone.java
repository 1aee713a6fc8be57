package com.valtenor.sdk;

import java.util.Date;

/**
 * A zone of a site (named by a category custom value): whether the device is inside, when it
 * entered, re-entered and exited, when beacons of it were last ranged, and how often it was
 * entered.
 */
public class BCZone {

    public enum BCZoneState {
        BC_ZONE_STATE_OUTSIDE(0),
        BC_ZONE_STATE_INSIDE(1);

        private final int value;

        BCZoneState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private BCSite zoneSite;
    private String zoneId;
    private BCZoneState zoneState = BCZoneState.BC_ZONE_STATE_OUTSIDE;
    private Date enteredZoneAt;
    private Date reenteredZoneAt;
    private Date exitedZoneAt;
    private Date lastRangedBeaconsInZoneAt;
    private int entryCount;

    public BCZone() {
    }

    public void setZoneSite(BCSite zoneSite) {
        this.zoneSite = zoneSite;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getIdentifier() {
        return zoneId;
    }

    public BCZoneState getZoneState() {
        return zoneState;
    }

    public void setZoneState(BCZoneState zoneState) {
        this.zoneState = zoneState;
    }

    public void setEnteredZoneAt(Date enteredZoneAt) {
        this.enteredZoneAt = enteredZoneAt;
    }

    public void setReenteredZoneAt(Date reenteredZoneAt) {
        this.reenteredZoneAt = reenteredZoneAt;
    }

    /**
     * The later of the first entry and the last re-entry.
     */
    public Date getLastEnteredZoneAt() {
        if (reenteredZoneAt != null && (enteredZoneAt == null || reenteredZoneAt.after(enteredZoneAt))) {
            return reenteredZoneAt;
        }
        return enteredZoneAt;
    }

    public void setExitedZoneAt(Date exitedZoneAt) {
        this.exitedZoneAt = exitedZoneAt;
    }

    public Date getLastRangedBeaconsInZoneAt() {
        return lastRangedBeaconsInZoneAt;
    }

    public void setLastRangedBeaconsInZoneAt(Date lastRangedBeaconsInZoneAt) {
        this.lastRangedBeaconsInZoneAt = lastRangedBeaconsInZoneAt;
    }

    public void increaseEntryCount() {
        entryCount++;
    }
}
