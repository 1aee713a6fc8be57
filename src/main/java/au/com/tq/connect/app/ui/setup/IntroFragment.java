/*
 * Shows a five-page intro pager whose action bar title follows the selected page, and whose
 * continue button appears, sliding up, only on the last page. Tapping that button reports
 * completion to the host CompletableHost. Views are bound in onCreateView. The adapter and
 * page-change listener are attached in onActivityCreated, and both are dropped in onDestroyView.
 * displayPage remembers the previous position so it can slide the button down when the user leaves
 * the last page.
 */
package au.com.tq.connect.app.ui.setup;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ActionBarController;
import au.com.tq.connect.app.ui.common.CompletableHost;
import au.com.tq.connect.app.util.Drawables;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.common.salvage.RecyclingPagerAdapter;

import butterknife.ButterKnife;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The continue button's click casts the host to CompletableHost, so any parent of this fragment
 * must implement it.
 */
@ParentRequires(CompletableHost.class)
public final class IntroFragment extends BaseActivity.BaseFragment {

	public static IntroFragment newInstance() {
		return new IntroFragment();
	}

	protected ViewPager pager;
	protected Button continueButton;

	protected IntroPagerAdapter pagerAdapter;
	/**
	 * Last position passed to displayPage; displayPage uses it to tell whether the user has just
	 * left the final page.
	 */
	private int previousPagePosition;

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_setup_intro, container, false);

		ButterKnife.inject(this, v);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Fragments.castHost(IntroFragment.this, CompletableHost.class).onCompleted(IntroFragment.this);
			}
		});
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// This runs before ButterKnife.reset because reset sets pager to null.
		pager.clearOnPageChangeListeners();

		ButterKnife.reset(this);
		pagerAdapter = null;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getTracker().trackScreenView("Tutorial");


		pagerAdapter = new IntroPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				displayPage(position);
			}
		});

		// The page listener only fires when the selection changes, so the starting page's title
		// and button state are set here by hand.
		displayPage(0);
	}

	private void displayPage(int position) {
		ActionBarController.get(getActivity())
				.setTitle(pagerAdapter.getPageTitle(pager.getCurrentItem()).toString());

		continueButton.setVisibility(position == pager.getAdapter().getCount() - 1 ? View.VISIBLE : View.GONE);
		// With getCount() of 5, only position 4 shows the button and plays the slide-up animation.
		if ((position == pager.getAdapter().getCount() - 1))
		{
			continueButton.setVisibility(View.VISIBLE);
			Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			continueButton.startAnimation(slide);
		}
		else
		{
			// Slide down only when leaving the final page, e.g. swiping from 4 to 3; a move from 2
			// to 1 just keeps the button hidden.
			if(previousPagePosition == pager.getAdapter().getCount() - 1)
			{
				Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
				continueButton.startAnimation(slide);
			}
			continueButton.setVisibility(View.GONE);
		}
		previousPagePosition = position;
	}

	/**
	 * Fixed five-page adapter; each page is an ImageView holding an asset bitmap chosen by
	 * position.
	 */
	class IntroPagerAdapter extends RecyclingPagerAdapter {

		public IntroPagerAdapter() {}

		@Override
		public CharSequence getPageTitle(final int position) {
			// Positions 0 to 4 map to titles; any other position throws, so getCount must stay in
			// step with these cases.
			switch (position) {
				case 0: return getString(R.string.in_app_name);
				case 1: return getString(R.string.title_whats_trending);
				case 2: return getString(R.string.title_whats_nearby);
				case 3: return getString(R.string.title_find_wifi);
				case 4: return getString(R.string.title_favourites);
			}

			throw new IndexOutOfBoundsException();
		}

		private int getDrawableForPosition(int position) {
			switch(position) {
				case 0: return R.drawable.img_welcome_1;
				case 1: return R.drawable.img_welcome_2;
				case 2: return R.drawable.img_welcome_3;
				case 3: return R.drawable.img_welcome_4;
				case 4: return R.drawable.img_welcome_5;
			}

			throw new IndexOutOfBoundsException();
		}

		@Override
		@SuppressFBWarnings("DM_GC")
		public View getView(final int position, View convertView, final ViewGroup container) {

			// A recycled page view is reused when one is supplied; the item layout's root must be
			// an ImageView for the cast below.
			if (convertView == null) {
				convertView = LayoutInflater.from(container.getContext())
						.inflate(R.layout.item_intro_page, container, false);
			}
			ImageView imageView = (ImageView) convertView;
			// The old bitmap is detached and a collection requested before the next image is
			// decoded, so the previous bitmap can be reclaimed first; DM_GC silences FindBugs'
			// warning about the explicit gc call.
			imageView.setImageBitmap(null);
			System.gc();
			imageView.setImageBitmap(Drawables.getAssetImage(getActivity(),
					getDrawableForPosition(position)));

			return convertView;
		}

		@Override
		public int getCount() {
			// Must match the five cases in getPageTitle and getDrawableForPosition, or those
			// methods throw IndexOutOfBoundsException.
			return 5;
		}

		@Override
		@SuppressFBWarnings("DM_GC")
		protected void onDestroyItem(final View view) {
			ImageView imageView = (ImageView) view;
			imageView.setImageBitmap(null);
			System.gc();
		}
	}

}
