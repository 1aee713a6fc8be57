package au.com.tq.connect.common.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;

/**
 * Gson <tt>TypeAdapter</tt> for serializing/deserializing a Joda-Time {@link DateTime} object to and from a Unix timestamp. All timezones
 * will be converted to UTC on deserialization.
 */
public final class TimestampDateTimeTypeAdapter extends TypeAdapter<DateTime> {

    @Override
    public void write(JsonWriter out, DateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Whole seconds only. Integer division drops the milliseconds: 1500 ms writes 1, which
            // reads back as 1000 ms.
            out.value(value.getMillis() / 1_000L);
        }
    }

    @Override
    public DateTime read(JsonReader in) throws IOException {
        DateTime dateTime;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            dateTime = null;
        } else {
            long timestamp = in.nextLong();
            // Seconds are turned back into milliseconds. The result is always UTC, whatever zone
            // the written value had.
            dateTime = new DateTime(timestamp * 1_000L, ISOChronology.getInstanceUTC());
        }

        return dateTime;
    }
}
