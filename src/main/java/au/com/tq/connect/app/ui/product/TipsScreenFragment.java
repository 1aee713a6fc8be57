/*
 * Top-level tips screen whose first content is a RegionInformationCentresFragment. It serves as
 * that fragment's host, and its title reads as the find-tips title while that fragment is showing.
 */
package au.com.tq.connect.app.ui.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.tq.connect.R;

/**
 * Entry point for the top-level tips screen.
 */
public class TipsScreenFragment extends AbsProductScreenFragment implements RegionInformationCentresFragment.HostProtocol {

	public static TipsScreenFragment newInstance() {
		TipsScreenFragment f = new TipsScreenFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public boolean shouldShowGlobalSearch() {
		return false;
	}

	/**
	 * Returns a new instance each call, with no arguments.
	 */
	@Override
	protected Fragment createInitialFragment() {
		return RegionInformationCentresFragment.newInstance();
	}

	@Override
	protected String getTitle() {
		// Other content, such as a tips grid opened from a product, falls back to the parent's
		// title.
		return getCurrentContentFragment() instanceof RegionInformationCentresFragment ?
				getString(R.string.title_find_tips) : super.getTitle();
	}
}
