/*
 * Hosts the section's content: it starts with a summary fragment, given a region when one is named
 * in its arguments, and swaps in a detail pager when the summary reports a selection. Each
 * selection callback maps to a fixed page position in the pager and turns on the up arrow. Its
 * component is built from the application component and serves injection for the child fragments.
 * The action bar title follows the current content fragment, using the pager's page title while a
 * pager is shown.
 */
package au.com.tq.connect.app.ui.hot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.ScreenFragment;
import au.com.tq.connect.lib.entity.Region;

public final class WhatsHotScreenFragment extends ScreenFragment<WhatsHotScreenComponent> implements PagerFragment.HostProtocol, SummaryFragment.HostProtocol {
    /**
     * Tag under which the detail pager replaces the current content.
     */
    private static String TAG_NAME_DETAIL_PAGE = "detail";

    public static WhatsHotScreenFragment newInstance() {
        return new WhatsHotScreenFragment();
    }

    public static WhatsHotScreenFragment newInstance(String initialRegion) {
        Bundle args = new Bundle();
        args.putString("region", initialRegion);
        WhatsHotScreenFragment fragment = new WhatsHotScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected WhatsHotScreenComponent createFragmentComponent() {
        return DaggerWhatsHotScreenComponent.builder()
                .applicationComponent(AppComponent.component())
                .build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupFragments();
    }

    private void setupFragments() {
        FragmentManager fm = getChildFragmentManager();

        // Shows the up arrow whenever the child back stack is not empty, so it is restored when
        // the activity is created again with entries still stacked.
        if(fm.getBackStackEntryCount() > 0) {
            actionBarController.setShowUp(true);
        }
    }

    @Override
    protected Fragment createInitialContentFragment() {
        // Missing arguments and a missing or empty "region" string both lead to a summary without
        // a region.
        String initialRegion = getArguments() == null ? "" : getArguments().getString("region");
        return !TextUtils.isEmpty(initialRegion) ? SummaryFragment.newInstance(initialRegion) : SummaryFragment.newInstance();
    }

    @Override
    protected String getTitle() {
        Fragment fragment = getCurrentContentFragment();
        // Falls back to the section name whenever the content is not a pager.
        return fragment instanceof PagerFragment ? ((PagerFragment)fragment).getPageTitle().toString() : getString(R.string.nav_item_whats_hot);
    }

    // initialPosition is the page index in the detail pager
    private void showDetailPager(int initialPosition, Region region) {
        actionBarController.setShowUp(true);
        PagerFragment pagerFragment = PagerFragment.newInstance(initialPosition, region);
        replaceContentWithFragment(pagerFragment, TAG_NAME_DETAIL_PAGE);
    }

    @Override
    public void onYouTubeSelected(Region region) {
        showDetailPager(PagerFragment.PagerAdapter.YOUTUBE_POSITION, region);
    }

    @Override
    public void onInstagramSelected(Region region) {
        showDetailPager(PagerFragment.PagerAdapter.INSTAGRAM_POSITION, region);
    }

    @Override
    public void onTwitterSelected(Region region) {
        showDetailPager(PagerFragment.PagerAdapter.TWITTER_POSITION, region);
    }

    @Override
    public void onBlogSelected(Region region) {
        showDetailPager(PagerFragment.PagerAdapter.BLOG_POSITION, region);
    }

    @Override
    public void onEventSelected(Region region) {
        showDetailPager(PagerFragment.PagerAdapter.EVENT_POSITION, region);
    }

    @Override
    public void onPageDisplayed() {
        // Called by the pager when a page is shown, so the title tracks the current page.
        actionBarController.setTitle(getTitle());
    }
}
