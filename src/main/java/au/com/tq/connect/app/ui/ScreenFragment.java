/*
 * Base for top-level screens that host a stack of child fragments in R.id.content_frame and keep
 * the action bar in step with that stack. onActivityCreated wires a back handler and a back-stack
 * listener to the child manager, sets the up arrow and adds the initial child once. Subclasses
 * supply the first child and a title, and call replaceContentWithFragment to push further
 * children. Those pushes make back and the up arrow pop one level, and the title is refreshed on
 * each change.
 */
package au.com.tq.connect.app.ui;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BackPressedHandler;
import au.com.tq.connect.app.base.BaseActivityComponent;
import au.com.tq.connect.app.ui.common.FragmentManagerBackHandler;
import au.com.tq.connect.common.android.util.Handlers;

/**
 * Base screen fragment.
 */
public abstract class ScreenFragment<Component extends BaseActivityComponent>
        extends ConnectFragment<Component>
        implements BackPressedHandler {

    /**
     * Created in onActivityCreated, so the back and up handlers below must not run before that
     * call.
     */
    protected BackPressedHandler backHandler;
    /**
     * Taken from the host activity, which must implement ActionBarController.Provider or the cast
     * throws.
     */
    protected ActionBarController actionBarController;

    /**
     * Kept so that a later onActivityCreated on the same instance removes the old listener first
     * instead of stacking a second one.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain R.id.content_frame, the container every child
        // transaction here targets.
        return inflater.inflate(R.layout.view_content_frame, container, false);
    }

    @Override @CallSuper
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Handle the back button on the child fragment manager
        backHandler = new FragmentManagerBackHandler(getChildFragmentManager(), getActivity(), R.id.content_frame);
        actionBarController = ((ActionBarController.Provider) getActivity()).getActionBarController();

        // Handle adding the up button on fragment backstack changes.
        FragmentManager fm = getChildFragmentManager();
        // Guards against duplicate listeners when the activity is recreated but this fragment
        // instance is kept.
        if (backStackListener != null) {
            fm.removeOnBackStackChangedListener(backStackListener);
        }
        backStackListener = new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // Re-evaluated on every push or pop; for example, popping the last entry gives a
                // count of 0, and reset() runs unless a parent ScreenFragment still has entries.
                if (shouldActionBarShowUp()) {
                    actionBarController.setShowUp(true);
                } else {
                    actionBarController.reset();
                }
                actionBarController.setTitle(getTitle());
            }
        };
        // The listener fires only on later changes, so the current state is applied once by hand
        // just below.
        fm.addOnBackStackChangedListener(backStackListener);
        // Round one of setting up the Actionbar.
        if (shouldActionBarShowUp()) {
            actionBarController.setShowUp(true);
        } else {
            actionBarController.reset();
        }

        // After a restore, the child manager already holds the previous content, so the initial
        // fragment is added only when the frame is empty, which avoids a duplicate.
        if (getCurrentContentFragment() == null) {
            Fragment initial = createInitialContentFragment();
            if (initial != null) {
                addContentFragment(initial);
            }
        }
    }

    /**
     * Shows up whenever this fragment or any ScreenFragment ancestor has back-stack entries. For
     * example, if this child stack is empty and the parent ScreenFragment has one entry, the
     * recursion returns true. The walk stops at the first parent that is not a ScreenFragment.
     */
    protected final boolean shouldActionBarShowUp() {
        boolean showUp;
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            showUp = false;
            // If no fragments on the backstack check with the parents before making a final decision.
            Fragment parent = getParentFragment();
            if (parent != null && parent instanceof ScreenFragment) {
                showUp = ((ScreenFragment) parent).shouldActionBarShowUp();
            }
        } else {
            showUp = true;
        }
        return showUp;
    }

    /**
     * Subclasses return false to opt out of global search; the base always allows it.
     */
    public boolean shouldShowGlobalSearch() {
        return true;
    }

    @Override @CallSuper
    public void onResume() {
        super.onResume();
        // Refreshes the title on every resume, since another screen may have changed the shared
        // action bar.
        actionBarController.setTitle(getTitle());
    }

    @SuppressWarnings({"SameReturnValue", "WeakerAccess"})
    protected @NonNull String getTitle() {
        // The empty default gives an empty title; subclasses override it, often basing the title
        // on the current child.
        return "";
    }

    @Override
    public boolean handleOnBackPressed() {
        // Delegates to the child-manager handler, which can pop this screen's own stack before the
        // activity handles back.
        return backHandler.handleOnBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow, which is treated the same as back.
        return item.getItemId() == android.R.id.home ? handleGoUp() : super.onOptionsItemSelected(item);
    }

    protected boolean handleGoUp() {
        return backHandler.handleOnBackPressed();
    }

    @SuppressWarnings("WeakerAccess")
    protected void replaceContentWithFragment(Fragment fragment, String name) {
        FragmentManager fm = getChildFragmentManager();
        // Adding to the back stack is what lets back, up and the listener's arrow logic undo this
        // replace.
        fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content_frame, fragment)
                .addToBackStack(name)
                .commit();

        // commit() runs later on the main thread, so the title is set in a posted task that runs
        // after the new child is in place; getTitle may depend on that child.
        getActivity().invalidateOptionsMenu();
        // Set the Actionbar title again once the fragment change has been applied.
        Handlers.MAIN.post(new Runnable() {
            @Override
            public void run() {
                actionBarController.setTitle(getTitle());
            }
        });
    }

    /**
     * Not added to the back stack, so the first child leaves the count at 0 and no up arrow is
     * shown for it.
     */
    protected void addContentFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction()
                .add(R.id.content_frame, fragment)
                .commit();
    }

    /**
     * Null means the screen starts with an empty frame.
     */
    protected Fragment createInitialContentFragment() {
        return null;
    }

    @SuppressWarnings("WeakerAccess")
    protected Fragment getCurrentContentFragment() {
        // Returns whatever child currently occupies the frame, or null if none does.
        return getChildFragmentManager().findFragmentById(R.id.content_frame);
    }
}
