/*
 * Callbacks for a plugin that follows its host's resume, pause and destroy, and takes part in
 * building and handling the host's options menu.
 */
package au.com.tq.connect.app.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface LifecyclePlugin {
	public void onResume();
	
	public void onPause();
	
	public void onCreateOptionsMenu(MenuInflater inflater, Menu menu);

	public void onPrepareOptionsMenu(Menu menu);
	
    public boolean onOptionsItemSelected(MenuItem item);

	public void onDestroy();
}
