/*
 * Per-activity component that injects every detail fragment type of this screen, combining their
 * Injector interfaces with the base activity component.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.app.base.BaseActivityComponent;
import au.com.tq.connect.common.dagger.scope.PerActivity;

@PerActivity
interface WhatsHotScreenComponent
        extends BaseActivityComponent, BlogPostFragment.Injector, EventFragment.Injector,
                SummaryFragment.Injector, TwitterFragment.Injector, YouTubeVideoFragment.Injector {}
