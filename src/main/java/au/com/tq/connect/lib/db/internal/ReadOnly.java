package au.com.tq.connect.lib.db.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a field as a read-only column for {@link ReflectiveEntityConverterExt}.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReadOnly {
}
