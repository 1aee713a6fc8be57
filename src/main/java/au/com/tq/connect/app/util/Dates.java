/*
 * Formats date ranges with Joda-Time. The four formatters give long and short month names, each
 * with and without the year, and getDateRangeDisplayText takes one formatter with the year and one
 * without.
 */
package au.com.tq.connect.app.util;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Dates {
    public static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("d MMMM yyyy");
    public static final DateTimeFormatter DATE_NO_YEAR_FORMAT = DateTimeFormat.forPattern("d MMMM");

    public static final DateTimeFormatter DATE_SHORT_MONTH_FORMAT = DateTimeFormat.forPattern("d MMM yyyy");
    public static final DateTimeFormatter DATE_SHORT_MONTH_NO_YEAR_FORMAT = DateTimeFormat.forPattern("d MMM");

    private Dates() { }

    public static String getDateRangeDisplayText(LocalDate startDate, LocalDate endDate, DateTimeFormatter dateFormat, DateTimeFormatter dateNoYearFormat) {
        return getDateRangeDisplayText(startDate, endDate, dateFormat, dateNoYearFormat, false);
    }

    public static String getDateRangeDisplayText(LocalDate startDate, LocalDate endDate, DateTimeFormatter dateFormat, DateTimeFormatter dateNoYearFormat, boolean truncateYear) {
        String result;

        // A null start gives an empty string whatever the end is.
        if (startDate != null) {
            // A missing end, or one equal to the start, prints the start alone with its year, even
            // when truncateYear is set.
            if (endDate == null || endDate.equals(startDate)) {
                result = dateFormat.print(startDate);
            } else {
                String startDateDisplayText;
                // Different years
                if (startDate.getYear() != endDate.getYear() && !truncateYear) {
                    startDateDisplayText = dateFormat.print(startDate);
                } else {
                    startDateDisplayText = dateNoYearFormat.print(startDate);
                }
                result = String.format("%s - %s",
                        startDateDisplayText,
                        truncateYear ? dateNoYearFormat.print(endDate) : dateFormat.print(endDate));
            }
        } else {
            result = "";
        }

        return result;
    }
}
