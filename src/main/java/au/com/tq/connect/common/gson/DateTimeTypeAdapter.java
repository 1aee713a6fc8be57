/*
 * Writes a DateTime as a JSON string with the injected formatter and reads such strings back with
 * that same formatter. A JSON null maps to a null DateTime in both directions. Whether the time
 * zone or offset survives depends on the pattern the formatter prints and parses.
 */
package au.com.tq.connect.common.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * Gson <tt>TypeAdapter</tt> for serializing/deserializing a Joda-Time {@link org.joda.time.DateTime} object.
 */
public final class DateTimeTypeAdapter extends TypeAdapter<DateTime> {

    private final DateTimeFormatter formatter;

    public DateTimeTypeAdapter(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void write(JsonWriter out, DateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(formatter.print(value));
        }
    }

    @Override
    public DateTime read(JsonReader in) throws IOException {
        DateTime dateTime;
        // The null token has to be consumed with nextNull, or the reader would stay on it and the
        // next read would fail.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            dateTime = null;
        } else {
            // nextString also accepts a JSON number as text; if the text does not fit the pattern,
            // Joda throws IllegalArgumentException.
            dateTime = formatter.parseDateTime(in.nextString());
        }

        return dateTime;
    }
}
