/*
 * Runtime-retained qualifier that sets the application-wide Context apart from other Context
 * bindings.
 */
package au.com.tq.connect.common.dagger.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
