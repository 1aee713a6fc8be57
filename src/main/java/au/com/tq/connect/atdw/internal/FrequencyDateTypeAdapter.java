package au.com.tq.connect.atdw.internal;

import au.com.tq.connect.common.gson.LocalDateTypeAdapter;

import org.joda.time.format.DateTimeFormat;

/**
 * {@link LocalDateTypeAdapter} implementation to handle ATDW frequency date formatting.
 *
 */
public final class FrequencyDateTypeAdapter extends LocalDateTypeAdapter {

    public FrequencyDateTypeAdapter() {
        
        // Year, month and day joined by hyphens; parsing itself is inherited from
        // LocalDateTypeAdapter.
        super( DateTimeFormat.forPattern( "yyyy-MM-dd" ) ) ;
    }
}
