package au.com.tq.connect.atdw.internal;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson {@link TypeAdapter} extension which will convert
 * {@code id$suffix} to just {@code id} to be mapped to
 * the appropriate data object field.
 * 
 */
public final class AtdwIdTypeAdapter extends TypeAdapter<Long> {

    @Override
    public void write( final JsonWriter out,
                       final Long value ) throws IOException {

        // Writing is unsupported; this adapter only reads.
        throw new UnsupportedOperationException( "ATLAS is ready-only" );
    }

    @Override
    public Long read( final JsonReader in ) throws IOException {

        final Long id;

        // The value is read as a string so that any suffix can be stripped before parsing.
        if ( in.peek() == JsonToken.NULL ) {
            
            in.nextNull();
            
            id = null;
        } else {

            // nextString also accepts a bare JSON number, so 123 and "123" read alike.
            final String value = in.nextString();
            
            // Let's see if there is a $ in the ATDW API id
            final int uuidSeparatorIndex = value.indexOf( '$' );
            
            // Takes the text before the first '$': "123$abc" gives 123. Text that is not a whole
            // number, including a leading '$', throws NumberFormatException.
            id = uuidSeparatorIndex > -1
               // Keep only the part before the separator
               ? Long.valueOf( value.substring( 0, uuidSeparatorIndex ) )
               // Nothing to strip
               : Long.valueOf( value );
        }
        
        return id;
    }
}
