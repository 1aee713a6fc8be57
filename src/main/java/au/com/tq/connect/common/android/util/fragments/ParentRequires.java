package au.com.tq.connect.common.android.util.fragments;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotate a Fragment class with specific interfaces it expects to be implemented in its parent
 * Fragment or Activity
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParentRequires {
    /**
     * Checked against the parent fragment when nested, otherwise the activity, by
     * Fragments.assertForAnnotations.
     */
    Class[] value();
}
