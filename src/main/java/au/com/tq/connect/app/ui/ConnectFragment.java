/*
 * Fragment base that mirrors ConnectActivity: registered LifecyclePlugin objects receive its
 * resume, pause, destroy and options-menu callbacks. Rx subscriptions added while its view exists
 * are grouped in a CompositeSubscription that is unsubscribed in onDestroyView. A fresh composite
 * is made in each onViewCreated, so calling addLifecycleSubscription before the first view is
 * created throws a NullPointerException.
 */
package au.com.tq.connect.app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import au.com.tq.connect.app.base.BaseActivity;

import java.util.HashSet;
import java.util.Set;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base fragment that provides lifecycle plugin registration capabilities.
 */
public abstract class ConnectFragment<Component> extends BaseActivity.BaseFragment<Component> {
    private final Set<LifecyclePlugin> fragmentLifecyclePlugins = new HashSet<>();

    /**
     * Registers the provided {@link LifecyclePlugin} to receive calls to this fragments lifecycle callbacks.
     */
    protected void registerFragmentLifecyclePlugin(final LifecyclePlugin plugin) {
        fragmentLifecyclePlugins.add(plugin);
    }

    protected void unregisterFragmentLifecyclePlugin(final LifecyclePlugin plugin) {
        fragmentLifecyclePlugins.remove(plugin);
    }

    @Override
    public void onDestroy() {
        for (LifecyclePlugin plugin : fragmentLifecyclePlugins) {
            plugin.onDestroy();
        }
        // Clearing the set after the destroy calls releases every plugin reference held by the
        // fragment.
        fragmentLifecyclePlugins.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LifecyclePlugin plugin : fragmentLifecyclePlugins) {
            // Runs after super, so plugins see a fragment that is already resumed.
            plugin.onResume();
        }
    }

    @Override
    public void onPause() {
        for (LifecyclePlugin plugin : fragmentLifecyclePlugins) {
            // Runs before super, so plugins pause while the fragment is still resumed.
            plugin.onPause();
        }
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        for (LifecyclePlugin plugin : fragmentLifecyclePlugins) {
            plugin.onCreateOptionsMenu(inflater, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        for (LifecyclePlugin plugin : fragmentLifecyclePlugins) {
            plugin.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        for (LifecyclePlugin plugin : fragmentLifecyclePlugins) {
            plugin.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stays null until the first onViewCreated and is replaced for each new view, because in
     * RxJava 1 an unsubscribed composite stays unsubscribed.
     */
    private CompositeSubscription lifecycleSubscriptions;

    /**
     * Adds a {@link Subscription} to the lifecycle CompositeSubscription, added subscription is automatically unsubscribed when the fragments views are destroyed.
     */
    protected void addLifecycleSubscription(final Subscription subscription) {
        // Between onDestroyView and the next onViewCreated the composite is already unsubscribed,
        // so RxJava 1 unsubscribes any subscription added then at once.
        lifecycleSubscriptions.add(subscription);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubscriptions = new CompositeSubscription();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ties each added subscription to the view's lifetime, not the fragment's, so a fragment
        // kept on the back stack stops its work when its view goes.
        lifecycleSubscriptions.unsubscribe();
    }
}
