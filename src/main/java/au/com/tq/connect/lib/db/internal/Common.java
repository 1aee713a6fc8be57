/*
 * Shared Joda-Time formatters: a compact yyyyMMdd pattern, so a local date prints as eight digits
 * with no separators, and the full ISO date-time format with milliseconds and zone offset.
 */
package au.com.tq.connect.lib.db.internal;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Common database-related constants
 */
public final class Common {
    
    /**
     * Throwing, not just being private, also blocks creation through reflection.
     */
    private Common() {
        throw new IllegalStateException("No instances");
    }
    
    public static final DateTimeFormatter LOCAL_DATE_FORMAT =
            DateTimeFormat.forPattern("yyyyMMdd");
    public static final DateTimeFormatter DATE_TIME_FORMAT =
            ISODateTimeFormat.dateTime();
    
}
