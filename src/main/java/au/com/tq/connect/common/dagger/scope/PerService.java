/*
 * Memberless annotation, kept at runtime and documented, that carries no Scope meta-annotation
 * either.
 */
package au.com.tq.connect.common.dagger.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PerService {
}
