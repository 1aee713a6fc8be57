package au.com.tq.connect.common.gson.autovalue;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * For an abstract type annotated {@link AutoGson}, hands Gson the generated AutoParcel_ class next
 * to it, so the JSON is read into and written from that class's fields. A nested type Outer.Inner
 * maps to AutoParcel_Outer_Inner.
 */
public final class AutoParcelAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (!rawType.isAnnotationPresent(AutoGson.class)) {
            return null;
        }

        String name = rawType.getName();
        int packageEnd = name.lastIndexOf('.');
        String autoParcelName = name.substring(0, packageEnd + 1) + "AutoParcel_" + name.substring(packageEnd + 1).replace('$', '_');
        try {
            Class<?> autoParcelType = Class.forName(autoParcelName, true, rawType.getClassLoader());
            return (TypeAdapter<T>) gson.getAdapter(autoParcelType);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Could not load AutoParcel type " + autoParcelName, e);
        }
    }
}
