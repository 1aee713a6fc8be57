/*
 * Map fragment that tells its host when its GoogleMap becomes available and when its view is
 * destroyed. The host must implement MapViewListener, as the ParentRequires annotation declares,
 * and onAttach runs Fragments.assertForAnnotations on the fragment. Each notification looks the
 * host up again through Fragments.castHost. Because the map is requested in onResume,
 * onMapViewReady can arrive once per resume, and onMapViewGone follows each onDestroyView.
 */
package au.com.tq.connect.common.android.gms;

import android.app.Activity;

import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.common.leakcanary.RefWatch;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Subclass of SupportMapFragment that notifies its host when the map is ready/gone
 */
@ParentRequires (NotifyingSupportMapFragment.MapViewListener.class)
public final class NotifyingSupportMapFragment extends SupportMapFragment implements OnMapReadyCallback {

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		Fragments.assertForAnnotations(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Because the map is requested on every resume, the host may receive onMapViewReady more
		// than once for the same view.
		getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		notifyParent(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sent after super has torn the view down, so the host should drop any references to the
		// map here.
		notifyParent(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After destruction the fragment is handed to RefWatch to be watched.
		RefWatch.getInstance().watch(this);
	}

	private void notifyParent(boolean ready) {
		if (ready) {
			Fragments.castHost(this, MapViewListener.class).onMapViewReady(this);
		} else {
			Fragments.castHost(this, MapViewListener.class).onMapViewGone(this);
		}
	}

	public interface MapViewListener {
		void onMapViewReady(NotifyingSupportMapFragment fragment);
		void onMapViewGone(NotifyingSupportMapFragment fragment);
	}
}
