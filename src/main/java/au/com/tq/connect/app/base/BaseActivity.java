/*
 * Gives activities and their fragments a component that subclasses build and then inject
 * themselves from. The activity creates its component in onCreate, calls injectSelf, and then
 * activates Facebook app-event logging. Fragments build their own component only once, and when
 * they build none, component() falls back to the parent fragment's component and then to the
 * activity's. Destroyed fragments drop their component and are passed to a reference watcher.
 */
package au.com.tq.connect.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.leakcanary.RefWatch;

import com.facebook.AppEventsLogger;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity<Component extends BaseActivityComponent> extends FragmentActivity implements HasComponent<Component> {
    private Component activityComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before injectSelf so that injection can read component().
        activityComponent = createActivityComponent();

        injectSelf();

        AppEventsLogger.activateApp(this, getString(R.string.facebook_application_id));
    }

    /**
     * Returns null by default, so component() gives null unless a subclass overrides this.
     */
    protected Component createActivityComponent() {
        return null;
    }

    protected void injectSelf() {

    }

    @Override
    public Component component() {
        return activityComponent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public static abstract class BaseFragment<Component> extends Fragment implements HasComponent<Component> {

        private Component fragmentComponent;
        /**
         * onActivityCreated can run again for the same instance, and this flag keeps component
         * creation and injection to a single run.
         */
        private boolean hasInjectedSelf = false;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            Fragments.assertForAnnotations(this);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            if (!hasInjectedSelf) {
                fragmentComponent = createFragmentComponent();

                injectSelf();

                hasInjectedSelf = true;
            }
        }

        protected Component createFragmentComponent() {
            return null;
        }

        protected void injectSelf() {

        }

        @Override
        public Component component() {
            // Casts assume that the parent is a BaseFragment and that the activity implements
            // HasComponent; otherwise a ClassCastException is thrown.
            return fragmentComponent != null ? fragmentComponent :
                    getParentFragment() != null ?
                            ((BaseFragment<Component>) getParentFragment()).component() :
                            ((HasComponent<Component>) getActivity()).component();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            RefWatch.getInstance().watch(this);

            fragmentComponent = null;
        }

        /**
         * Gets the analytics Tracker for this component.
         */
        protected AppTracker getTracker() {
            // Comes from the application-level component, not from this fragment's component().
            return AppComponent.component().analytics();
        }
    }
}
