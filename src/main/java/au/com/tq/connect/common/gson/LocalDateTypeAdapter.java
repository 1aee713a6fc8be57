/*
 * Converts a LocalDate to and from a JSON string using one formatter, which the constructor
 * requires to be non-null. On write, a null date emits JSON null; on read, a JSON null token is
 * consumed and yields null. Every other token is read as a string and parsed by the formatter.
 */
package au.com.tq.connect.common.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;

public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

    private final DateTimeFormatter formatter;

    public LocalDateTypeAdapter(DateTimeFormatter formatter) {
        // Rejecting null here makes a missing formatter fail when the adapter is built, not later
        // on the first write or read.
        if (formatter == null) {
            throw new IllegalArgumentException("Formatter cannot be null.");
        }
        this.formatter = formatter;
    }

    @Override
    public void write(JsonWriter out, LocalDate value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(formatter.print(value));
        }
    }

    @Override
    public LocalDate read(JsonReader in) throws IOException {
        LocalDate localDate;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            localDate = null;
        } else {
            // Text that does not fit the formatter makes Joda throw IllegalArgumentException; a
            // non-string token makes Gson throw.
            localDate = formatter.parseLocalDate(in.nextString());
        }

        return localDate;
    }
}
