/*
 * Activity base that passes lifecycle and options-menu callbacks on to registered LifecyclePlugin
 * objects, and forwards onActivityResult to fragments that attached themselves for results.
 * Plugins and fragments are kept in hash sets, so registering one twice has no effect and the
 * order of the calls is undefined. Plugins run after super on resume and before super on pause and
 * destroy. The plugin set is emptied on destroy.
 */
package au.com.tq.connect.app.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.analytics.AppTracker;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.base.BaseActivityComponent;
import au.com.tq.connect.app.ui.common.ActivityResultForwarder;

import java.util.HashSet;
import java.util.Set;

/**
 * Base activity that forwards lifecycle callbacks to registered plugins and activity results to attached fragments.
 */
public abstract class ConnectActivity<Component extends BaseActivityComponent> extends BaseActivity<Component> implements ActivityResultForwarder {
  
  private final Set<LifecyclePlugin> lifecyclePlugins = new HashSet<>();
  private final Set<Fragment> forwardResultsFragments = new HashSet<>();

  /**
   * Registers the plugin to receive lifecycle callbacks from this activity.
   */
  public void registerActivityLifecyclePlugin(final LifecyclePlugin lifecyclePlugin) {
    lifecyclePlugins.add(lifecyclePlugin);
  }

  public void unregisterActivityLifecyclePlugin(final LifecyclePlugin lifecyclePlugin) {
    lifecyclePlugins.remove(lifecyclePlugin);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs after super, so plugins see an activity that is already resumed.
    for (LifecyclePlugin plugin : lifecyclePlugins) {
      plugin.onResume();
    }
  }

  @Override
  protected void onPause() {
    // Runs before super.onPause, so plugins tear down while the activity is still resumed.
    for (LifecyclePlugin plugin : lifecyclePlugins) {
      plugin.onPause();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    for (LifecyclePlugin plugin : lifecyclePlugins) {
      plugin.onDestroy();
    }
    // Clearing the set drops all plugin references; plugins must register again on any new
    // activity instance.
    lifecyclePlugins.clear();
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    for (LifecyclePlugin plugin : lifecyclePlugins) {
      plugin.onCreateOptionsMenu(getMenuInflater(), menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    for (LifecyclePlugin plugin : lifecyclePlugins) {
      plugin.onPrepareOptionsMenu(menu);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    for (LifecyclePlugin plugin : lifecyclePlugins) {
      // The method's return value comes from super alone, whatever the plugins do with the item.
      plugin.onOptionsItemSelected(item);
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The analytics tracker comes from the application component on every call; the activity keeps
   * no copy of it.
   */
  protected AppTracker getTracker() {
    return AppComponent.component().analytics();
  }

  @Override
  public void attachFragmentForResult(Fragment instance) {
    forwardResultsFragments.add(instance);
  }

  @Override
  public void detachFragmentForResult(Fragment instance) {
    forwardResultsFragments.remove(instance);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every attached fragment receives every result whatever the request code, so each fragment
    // must check requestCode itself.
    for (Fragment f : forwardResultsFragments) {
      f.onActivityResult(requestCode, resultCode, data);
    }
  }
}
