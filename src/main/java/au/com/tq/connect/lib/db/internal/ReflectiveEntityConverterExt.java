/*
 * Makes Cupboard treat a field as a read-only column exactly when it carries the ReadOnly
 * annotation, which works only because that annotation is retained at runtime.
 */
package au.com.tq.connect.lib.db.internal;

import java.lang.reflect.Field;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.ReflectiveEntityConverter;

public class ReflectiveEntityConverterExt<T> extends ReflectiveEntityConverter<T> {
    public ReflectiveEntityConverterExt(Cupboard cupboard, Class<T> entityClass) {
        super(cupboard, entityClass);
    }

    @Override
    protected boolean isReadOnlyColumn(Field field) {
        return field.isAnnotationPresent(ReadOnly.class);
    }
}
