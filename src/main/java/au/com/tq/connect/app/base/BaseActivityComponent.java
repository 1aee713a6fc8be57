package au.com.tq.connect.app.base;

import au.com.tq.connect.common.dagger.scope.PerActivity;

/**
 * Base component that others should extend and annotate
 */
@PerActivity
public interface BaseActivityComponent {
}
