/*
 * Shows four swipeable content pages for one region (events, Twitter, YouTube, blog) and tells its
 * host whenever a page is selected. newInstance stores the starting page and region in the
 * fragment arguments. onCreate reads the region back, onCreateView binds the pager and adds the
 * selection listener, and onActivityCreated builds the adapter and moves to the starting page. The
 * inner adapter creates each page fragment on demand from the shared region, so the region must
 * already be set when the pager first asks for items. onDestroyView removes the listener and
 * unbinds the views.
 */
package au.com.tq.connect.app.ui.hot;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.lib.entity.Region;

import butterknife.ButterKnife;

@ParentRequires(PagerFragment.HostProtocol.class)
public class PagerFragment extends BaseActivity.BaseFragment {
    /**
     * The host must implement this, as the class annotation requires; it is called from the page
     * change listener each time a page is selected.
     */
    public static interface HostProtocol {
        public void onPageDisplayed();
    }

    protected ViewPager viewPager;

    protected PagerAdapter pagerAdapter;

    protected Region region;

    /**
     * Values go into the arguments bundle rather than fields because arguments survive the
     * fragment being recreated.
     */
    public static PagerFragment newInstance(int initialPosition, Region region) {
        PagerFragment fragment = new PagerFragment();

        final Bundle arguments = new Bundle();
        arguments.putInt("initialPosition", initialPosition);
        arguments.putParcelable("region", region);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_pager, container, false);
        ButterKnife.inject(this, view);

        // The getColor overload that takes a theme exists only from API 23 (M); older versions
        // fall back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setBackgroundColor(getResources().getColor(R.color.background_action_bar, getActivity().getTheme()));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.background_action_bar));
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // The host is looked up at each selection rather than stored, so the callback
                // reaches whatever host the fragment is attached to at that moment.
                Fragments.castHost(PagerFragment.this, HostProtocol.class)
                        .onPageDisplayed();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must come before ButterKnife.reset, which sets viewPager to null; in the other
        // order this line would throw a NullPointerException.
        viewPager.clearOnPageChangeListeners();
        ButterKnife.reset(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onActivityCreated creates the adapter, because getItem passes this
        // region to every page fragment.
        region = getArguments().getParcelable("region");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager keeps the page fragments scoped to this fragment, and
        // FragmentStatePagerAdapter saves and restores their state.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Only on a fresh start: after recreation the pager restores its own page. For example,
        // newInstance(2, region) opens on the YouTube page, but after a rotation the page the user
        // last viewed stays selected.
        if (savedInstanceState == null) {
            final Bundle arguments = getArguments();
            final int initialPosition = arguments.getInt("initialPosition", 0);
            viewPager.setCurrentItem(initialPosition, false);
        }
    }

    /**
     * Valid only after onActivityCreated; before that pagerAdapter is null.
     */
    public CharSequence getPageTitle() {
        return pagerAdapter.getPageTitle(viewPager.getCurrentItem());
    }

    /**
     * Declared as an inner class so it can read the enclosing fragment's region and call its
     * getString.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public static final int EVENT_POSITION = 0;
        public static final int TWITTER_POSITION = 1;
        public static final int YOUTUBE_POSITION = 2;
        public static final int BLOG_POSITION = 3;
        public static final int INSTAGRAM_POSITION = 4;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PresenterFragment fragment;

            switch (position) {
                case EVENT_POSITION:
                    fragment = EventFragment.newInstance(region);
                    break;
                case TWITTER_POSITION:
                    fragment = TwitterFragment.newInstance(region);
                    break;
                case YOUTUBE_POSITION:
                    fragment = YouTubeVideoFragment.newInstance(region);
                    break;
                case BLOG_POSITION:
                    fragment = BlogPostFragment.newInstance(region);
                    break;
                default:
                    // Any position outside 0 to 3 ends up here; getCount keeps the pager from
                    // asking for any other position.
                    throw new IndexOutOfBoundsException();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with the cases in getItem: a count above 4 would make the pager request a
            // position that throws IndexOutOfBoundsException.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case EVENT_POSITION:
                    title = getString(R.string.title_hot5_event);
                    break;
                case TWITTER_POSITION:
                    title = getString(R.string.title_hot5_twitter);
                    break;
                case YOUTUBE_POSITION:
                    title = getString(R.string.title_hot5_youtube);
                    break;
                case BLOG_POSITION:
                    title = getString(R.string.title_hot5_blog);
                    break;
                case INSTAGRAM_POSITION:
                    title = getString(R.string.title_hot5_instagram);
                    break;
                default:
                    throw new IndexOutOfBoundsException();
            }

            return title;
        }
    }
}
