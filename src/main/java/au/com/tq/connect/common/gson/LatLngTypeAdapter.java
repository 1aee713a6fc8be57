/*
 * Maps a LatLng to a single JSON string of the form "latitude, longitude" and parses that form
 * back, with JSON null standing for a null LatLng.
 */
package au.com.tq.connect.common.gson;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class LatLngTypeAdapter extends TypeAdapter<LatLng> {
    @Override
    public void write(JsonWriter out, LatLng value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // For example, latitude -27.5 and longitude 153.0 are written as "-27.5, 153.0".
            out.value(Double.toString(value.latitude) + ", " + Double.toString(value
                    .longitude));
        }
    }

    @Override
    public LatLng read(JsonReader in) throws IOException {
        LatLng latLng;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            latLng = null;
        } else {
            // Splitting "-27.5, 153.0" on the comma gives "-27.5" and " 153.0"; parseDouble trims
            // the leading space. Any parts after the second are ignored. Fewer than two parts
            // throw ArrayIndexOutOfBoundsException.
            String[] values = in.nextString().split(",");
            latLng = new LatLng(Double.parseDouble(values[0]), Double.parseDouble(values[1]));
        }

        return latLng;
    }
}
