/*
 * Hosts the drives search screen as a product screen. The factory methods store an optional
 * DrivesFilter in the arguments, and createInitialFragment turns it into the first
 * DrivesSearchFragment. getTitle shows the drives navigation title while that search fragment is
 * the current content, and global search is turned off for this screen.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.product.AbsProductScreenFragment;
import au.com.tq.connect.lib.entity.DrivesFilter;

public class DrivesScreenFragment extends AbsProductScreenFragment implements
DrivesSearchFragment.HostProtocol {

	protected static final String ARGUMENT_SEARCH_PREFILL = "prefill";

	public static DrivesScreenFragment newInstance() {
		DrivesScreenFragment ret = new DrivesScreenFragment();
		ret.setArguments(new Bundle());
		return ret;
	}

	public static DrivesScreenFragment newInstanceWithPrefill(DrivesFilter prefill) {
		DrivesScreenFragment ret = new DrivesScreenFragment();
		Bundle args = new Bundle();
		ret.setArguments(args);
		args.putParcelable(ARGUMENT_SEARCH_PREFILL, prefill);
		ret.setArguments(args);
		return ret;
	}

	@Override
	protected String getTitle() {
		Fragment contentFragment = getCurrentContentFragment();
		if (contentFragment instanceof DrivesSearchFragment) {
			return getString(R.string.nav_item_drives);
		}
		return super.getTitle();
	}

	@Override
	public boolean shouldShowGlobalSearch() {
		return false;
	}

	@Override
	protected Fragment createInitialFragment() {
		// A bundle from newInstance has no entry under this key, so prefill is null and the search
		// fragment is created with no prefill.
		DrivesFilter prefill = getArguments().getParcelable(ARGUMENT_SEARCH_PREFILL);
		return prefill != null ? DrivesSearchFragment.newInstance(prefill)
				: DrivesSearchFragment.newInstance();
	}
}
