package au.com.tq.connect.atdw.internal;

import android.text.TextUtils;

import au.com.tq.connect.atdw.entity.Position;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Conversion to {@link Position}
 * 
 * <p>Only point values, formatted as latitude then longitude, comma delimited,
 * are interpreted here. Collections of points should be passed to
 * {@link PositionListTypeAdapter} instead.
 */
public final class PositionTypeAdapter extends TypeAdapter<Position> {


    @Override
    public void write( final JsonWriter out,
                       final Position values ) throws IOException {

        throw new UnsupportedOperationException( "ATLAS is read-only" );
    }

    @Override
    public Position read( final JsonReader in ) throws IOException {

        // Stays null for JSON null, blank text, or fewer than two non-empty parts such as
        // "-27.47,".
        Position position = null;

        if ( in.peek() == JsonToken.NULL ) {

            in.nextNull();
        } else {

            final String value = in.nextString().trim();

            // Avoid errors in records with malformed fields
            if ( !value.isEmpty() ) {

                // ATDW uses comma seperated values as a point representation
                final String[] latLng = value.split( "\\s*,\\s*" );

                // The points are LAT,LNG
                if ( latLng.length > 1 && !TextUtils.isEmpty( latLng[0] ) && !TextUtils.isEmpty( latLng[1] ) ) {
                    // The split absorbs spaces around the comma: "-27.47 , 153.02" gives latitude
                    // -27.47, longitude 153.02; parts after the second are ignored. Non-numeric
                    // parts throw NumberFormatException.
                    position = new Position( Double.parseDouble( latLng[0] ), Double.parseDouble( latLng[1] ) );
                }
            }
        }
        return position;
    }
}
