package au.com.tq.connect.lib.accessor;

import android.content.Context;

import au.com.tq.connect.common.android.util.Charsets;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import okio.Okio;
import okio.Source;

import rx.Observable;
import rx.functions.Func0;

/**
 * Class that can be extended to provide a typed and strongly coupled resource reader. On construction this
 * will accept a context, a resource raw identifier, gson instance and type. This will then expose a {@link rx.Observable}
 * which will attempt to read the json resource, parse and then return the typed list. Any failures are appropriately
 * reflected - failures in reading, parsing or generation of the {@link rx.Observable}
 *
 * @param <T> The type to which the resource should match when serialised
 */
public class GsonResourceAccessor<T> {

    private final Context context;

    private final int resourceId;

    private final Gson gson;

    private final Type type;

    /**
     * Constructs an instance of {@link GsonResourceAccessor}
     *
     * @param context    The context that is responsible for reading the raw json resource
     * @param resourceId The resource identifier for the raw json resource
     * @param gson       The gson instance that will be used to deserialise the resource
     * @param type       The type of the outermost container
     */
    public GsonResourceAccessor(final Context context, final int resourceId, final Gson gson,
                                final Type type) {
        // Only the application context is kept, so a long-lived accessor never holds on to a
        // shorter-lived caller context such as an Activity.
        this.context = context.getApplicationContext();
        this.resourceId = resourceId;
        this.gson = gson;
        this.type = type;
    }

    /**
     * Returns an {@link rx.Observable} that reflects the successful or failure state of the both the reading and
     * parsing of the json data into the desired type.
     *
     * @return An {@link rx.Observable<>} for the type supplied in the constructor
     */
    protected final Observable<T> asObservable() {
        // defer postpones read() until something subscribes. Without it the resource would be read
        // while asObservable() is called, and read or parse exceptions would be thrown there
        // instead of reaching onError. Each subscription reads the resource again.
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                return Observable.just(read());
            }
        });
    }

    /**
     * Reads and parses the resource
     *
     * @return The object model represented by the raw json resource
     */
    protected final T read() {
        JsonReader reader = null;
        try {
            // The bytes are decoded as UTF-8. Closing the JsonReader closes the whole chain down
            // to the raw resource stream.
            reader = new JsonReader(new InputStreamReader(Okio.buffer(openSource()).inputStream(),
                    Charsets.UTF_8));
            return gson.fromJson(reader, type);
        }
        finally {
            // reader stays null if opening the resource throws; that exception then propagates
            // with nothing to close.
            if (reader != null) {
                try {
                    // A failure to close is swallowed so it cannot replace the parsed result or an
                    // exception already in flight.
                    reader.close();
                } catch (IOException ex) {
                    // unhandled
                }
            }
        }
    }

    /**
     * Every call opens a new stream, and the caller owns closing it.
     */
    private Source openSource() {
        return Okio.source(context.getResources().openRawResource(resourceId));
    }

}
