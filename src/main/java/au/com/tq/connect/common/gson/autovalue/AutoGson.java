/*
 * Marker annotation with no members, kept at runtime and allowed only on types, so reflection can
 * check for it.
 */
package au.com.tq.connect.common.gson.autovalue;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoGson {
}
