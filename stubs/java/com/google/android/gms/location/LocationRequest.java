// Stand-in for Google Play services (play-services-location): LocationRequest.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 60 * 60 * 1000;
    private long fastestInterval = 10 * 60 * 1000;
    private boolean fastestIntervalSet;
    private float smallestDisplacement;

    public LocationRequest setPriority(int priority) {
        if (priority < PRIORITY_HIGH_ACCURACY || priority > PRIORITY_NO_POWER || priority % 2 != 0) {
            throw new IllegalArgumentException("invalid quality: " + priority);
        }
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /** Without an explicit fastest interval, that follows at a sixth of this one. */
    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        interval = millis;
        if (!fastestIntervalSet) {
            fastestInterval = (long) (millis / 6.0);
        }
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        fastestIntervalSet = true;
        fastestInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        if (meters < 0) {
            throw new IllegalArgumentException("invalid displacement: " + meters);
        }
        smallestDisplacement = meters;
        return this;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    /**
     * The layout of this text differs from the real class's toString, so nothing should parse or
     * compare it.
     */
    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + " interval=" + interval + "ms fastest=" + fastestInterval
                + "ms smallestDisplacement=" + smallestDisplacement + "m]";
    }
}
