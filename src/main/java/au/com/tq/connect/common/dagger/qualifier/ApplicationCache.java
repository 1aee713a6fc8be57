/*
 * Runtime-retained qualifier that marks the File bound to the app's cache directory.
 */
package au.com.tq.connect.common.dagger.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationCache {
}
