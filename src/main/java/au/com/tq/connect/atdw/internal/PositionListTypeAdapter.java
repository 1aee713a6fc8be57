package au.com.tq.connect.atdw.internal;

import au.com.tq.connect.atdw.entity.Position;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handle the conversion of text based geometry coordinates into a lists of
 * {@link Position} objects.
 * 
 * <p>
 * These formats are handled;
 * <ul>
 * <li>point - LAT,LONG, comma delimited</li>
 * <li>linestring - WKT, "LINESTRING" includes multiple points. The points
 * are LONG LAT, space delimited within comma separated pairs. The point is
 * therefore reversed in comparison to the simple point format.</li>
 * <li>multipoint - WKT, "MULTIPOINT" includes multiple points. The points
 * are LONG LAT, space delimited within comma separated pairs. The point is
 * therefore reversed in comparison to the simple point format.</li>
 * </ul>
 * 
 */
public final class PositionListTypeAdapter extends TypeAdapter<List<Position>> {

    private final boolean ignoreMultipoint;

    private final boolean ignoreLinestring;

    /**
     * When a flag is set, that geometry type reads as an empty list, never null.
     */
    public PositionListTypeAdapter( final boolean ignoreMultipoint, final boolean ignoreLinestring ) {

        this.ignoreMultipoint = ignoreMultipoint;

        this.ignoreLinestring = ignoreLinestring;
    }

    @Override
    public void write( final JsonWriter out,
                       final List<Position> values ) throws IOException {

        throw new UnsupportedOperationException( "ATLAS is read-only" );
    }

    @Override
    public List<Position> read( final JsonReader in ) throws IOException {

        final ArrayList<Position> positions;

        // The value is read as a string and parsed here.
        if ( in.peek() == JsonToken.NULL ) {

            in.nextNull();

            positions = null;
        } else {

            // Prefixes match case-sensitively; any other text, lower-case "multipoint" included,
            // is read as a single point.
            final String value = in.nextString().trim();

            // Avoid errors in records with malformed fields
            if ( value.isEmpty() ) {

                // Blank text yields an empty list, while JSON null yields null.
                positions = new ArrayList<Position>();
            } else if ( value.startsWith( "MULTIPOINT" ) ) {

                if ( ignoreMultipoint ) {

                    positions = new ArrayList<Position>();
                } else {

                    positions = readPositionsList( value );
                }
            } else if ( value.startsWith( "LINESTRING" ) ) {

                if ( ignoreLinestring ) {

                    positions = new ArrayList<Position>();
                } else {

                    positions = readPositionsList( value );
                }
            } else {

                // ATDW uses comma seperated values as a point representation
                final String[] latLng = value.split( "," );

                // The points are LAT,LNG
                positions = new ArrayList<Position>( 1 );

                // Needs at least two comma-separated parts: "-27.47,153.02" gives latitude -27.47,
                // longitude 153.02. parseDouble trims spaces, and extra parts are ignored.
                positions.add( new Position( Double.parseDouble( latLng[0] ), Double.parseDouble( latLng[1] ) ) );
            }
        }
        return positions;
    }

    // The following comes from the WKT definition of linestrings
    private ArrayList<Position> readPositionsList( final String value ) {

        // Uses the first '(' and first ')', so coordinates must be one flat bracketed list.
        final int openingIdx = value.indexOf( "(" );

        final int closingIdx = value.indexOf( ")" );

        final ArrayList<Position> positions;
        // Check to see if the brackets enclosing the coordinates exist
        if ( openingIdx == -1 || closingIdx == -1 ) {

            positions = new ArrayList<Position>();
        } else {

            // The points are comma separated inside the brackets
            final String[] commaSeparatedPoints = value.substring( openingIdx + 1, closingIdx ).split( "," );

            // Watch for the prescence of the empty array
            if ( commaSeparatedPoints.length == 0 || ( commaSeparatedPoints.length == 1 && commaSeparatedPoints[0].trim().isEmpty() ) ) {

                // For example "(,)" splits to no parts, since split drops trailing empty strings;
                // "( )" gives one blank part.
                positions = new ArrayList<Position>();
            } else {

                positions = new ArrayList<Position>( commaSeparatedPoints.length );

                for ( int pointIdx = 0; pointIdx < commaSeparatedPoints.length; pointIdx++ ) {

                    final String fixed = commaSeparatedPoints[pointIdx].trim();

                    // Blank entries between commas are skipped rather than failing.
                    if ( !fixed.isEmpty() ) {

                        // WKT points are "LNG LAT", we need to reverse this for our lat/lng values
                        final String[] spaceSeparatedLatLng = fixed.split( " " );

                        // Each point needs at least two space-separated parts: "153.02 -27.47"
                        // gives latitude -27.47, longitude 153.02.
                        final Double lat = Double.parseDouble( spaceSeparatedLatLng[1].trim() );

                        final Double lng = Double.parseDouble( spaceSeparatedLatLng[0].trim() );

                        final Position position = new Position( lat, lng );

                        positions.add( position );
                    }
                }
            }
        }

        return positions;
    }

}
