package au.com.tq.connect.atdw.internal;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads integers given as strings; a blank value is read as zero.
 *
 */
public final class IntegerTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public void write( final JsonWriter out,
                       final Integer value ) throws IOException {

        throw new UnsupportedOperationException( "ATLAS is read-only" );
    }

    @Override
    public Integer read( final JsonReader in ) throws IOException {

        final Integer value;
        
        // The value is read as a string so that blank values can be handled here.
        if ( in.peek() == JsonToken.NULL ) {
            
            in.nextNull();
            
            // JSON null stays null, unlike blank text which becomes zero.
            value = null;
        } else {

            // Surrounding whitespace is trimmed, so " 42 " reads as 42 and "   " as zero.
            String intString = in.nextString().trim();

            // Avoid errors in records with malformed fields
            if( !TextUtils.isEmpty( intString ) ) {

                // Text that is not an int, such as "4.5" or "3000000000", throws
                // NumberFormatException.
                value = Integer.valueOf( intString ).intValue();
            } else {

                value = 0;
            }
        }
        
        return value;
    }
}
