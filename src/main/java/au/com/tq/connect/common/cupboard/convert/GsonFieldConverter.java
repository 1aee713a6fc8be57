/*
 * Stores any object as a JSON string in a TEXT column through Gson, keyed by the field's declared
 * Type so generic types keep their arguments. Cupboard asks one of two factories to decide which
 * field types get this converter: one by a class annotation, one by an explicit list of types.
 * Each factory returns null for types it does not handle. Null values become SQL NULL and back.
 */
package au.com.tq.connect.common.cupboard.convert;

import android.content.ContentValues;
import android.database.Cursor;

import au.com.tq.connect.common.android.util.Lists;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

public final class GsonFieldConverter<T> implements FieldConverter<T> {
    /**
     * The full declared Type, such as List<Foo>, is passed to Gson so that element types survive
     * the round trip.
     */
    private final Type type;
    private final Gson gson;

    public GsonFieldConverter(Gson gson, Type type) {
        this.type = type;
        this.gson = gson;
    }

    @Override
    public T fromCursorValue(Cursor cursor, int columnIndex) {
        String dbValue = cursor.getString(columnIndex);
        // Gson builds an instance of the declared type, and the result is cast unchecked to T.
        return dbValue == null ? null : (T) gson.fromJson(dbValue, type);
    }

    @Override
    public void toContentValue(T value, String key, ContentValues values) {
        if (value == null) {
            values.putNull(key);
        } else {
            values.put(key, gson.toJson(value, type));
        }
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.TEXT;
    }

    /**
     * Runtime retention is required because the factory checks for it by reflection while the app
     * runs.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface GsonField {}

    public static final class GsonFieldAnnotatedFactory implements FieldConverterFactory {
        private final Class<? extends Annotation> annotationType;
        private final Gson gson;

        public GsonFieldAnnotatedFactory(Gson gson) {
            this(GsonField.class, gson);
        }

        public GsonFieldAnnotatedFactory(Class<? extends Annotation> annotationType, Gson gson) {
            this.annotationType = annotationType;
            this.gson = gson;
        }

        /**
         * A plain class matches if it carries the annotation. A generic type matches only with
         * exactly one type argument that is an annotated class. For example, List<Foo> with Foo
         * annotated gets a converter for List<Foo>, while Map<String, Foo> or List<List<Foo>>
         * yields null.
         */
        @Override
        public FieldConverter<?> create(Cupboard cupboard, Type type) {
            FieldConverter<?> converter = null;
            if (type instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) type;
                Type[] typeArguments = pt.getActualTypeArguments();
                if (typeArguments.length == 1 && typeArguments[0] instanceof Class
                        && ((Class) typeArguments[0]).isAnnotationPresent(annotationType)) {
                    converter = new GsonFieldConverter(gson, type);
                }
            } else if (type instanceof Class) {
                converter = forClass((Class) type);
            }
            return converter;
        }

        /**
         * Returns null rather than a converter when the annotation is absent, which create passes
         * straight back.
         */
        private GsonFieldConverter forClass(Class c) {
            return c.isAnnotationPresent(annotationType) ? new GsonFieldConverter(gson, c) : null;
        }
    }

    /**
     * Chooses Gson storage by exact match against a fixed set of Types supplied up front, for
     * types that cannot carry the annotation.
     */
    public static final class GsonTypeListFactory implements FieldConverterFactory {
        private final Gson gson;
        private final List<Type> typeTokens;
        private final int typeTokensSize;

        public GsonTypeListFactory(Gson gson, Type... typeTokens) {
            this.gson = gson;
            this.typeTokens = Collections.unmodifiableList(Lists.from(typeTokens));
            // The count is taken from the varargs array, which is also the source of the list, so
            // the two agree.
            this.typeTokensSize = typeTokens.length;
        }

        @Override
        public FieldConverter<?> create(Cupboard cupboard, Type type) {
            FieldConverter<?> converter = null;
            for (int idx = 0; idx < typeTokensSize; idx++) {
                // Matching is by equals, so a listed class matches only itself, not its subclasses
                // or supertypes.
                if (typeTokens.get(idx).equals(type)) {
                    converter = new GsonFieldConverter(gson, type);
                    break;
                }
            }

            return converter;
        }
    }

}
