/*
 * Lists the types that a fragment's hosting activity must implement. It is kept at runtime and
 * inherited by subclasses so that Fragments.assertForAnnotations can check it.
 */
package au.com.tq.connect.common.android.util.fragments;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityRequires {
    Class[] value();
}
