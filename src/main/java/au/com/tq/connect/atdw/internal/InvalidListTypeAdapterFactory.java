package au.com.tq.connect.atdw.internal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;

/**
 * ATLAS sometimes sends a malformed value, such as "" or an object, where a list belongs. For list
 * and collection types such a value is skipped and read as an empty collection, so one bad field
 * does not fail the whole record. Arrays and null are read as usual.
 */
public final class InvalidListTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!Collection.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonToken token = in.peek();
                if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.NULL) {
                    return delegate.read(in);
                }
                in.skipValue();
                return delegate.fromJsonTree(new JsonArray());
            }
        };
    }
}
