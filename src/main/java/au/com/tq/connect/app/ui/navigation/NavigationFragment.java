/*
 * Provides the navigation drawer as a list of twelve fixed entries, each with a screen id, a label
 * string and an icon. ScreensAdapter renders the entries as rows. A click maps the entry's id to a
 * show method on the host activity's ScreenDisplay. The view is bound in onCreateView, and the
 * adapter is created in onActivityCreated. Both are dropped in onDestroyView. The host activity
 * must implement ScreenDisplay.Provider.
 */
package au.com.tq.connect.app.ui.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ScreenDisplay;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.widget.BindableAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public final class NavigationFragment extends BaseActivity.BaseFragment {
    /**
     * Ids run from 1 to 12 with no repeats. They are the switch keys for clicks and the adapter's
     * item ids, while row order comes from NAVIGATION_ENTRY_LIST rather than from these numbers.
     */
    public static final int ID_HOME = 1;
    public static final int ID_EXPLORE = 2;
    public static final int ID_WHATS_HOT = 3;
    public static final int ID_MAPS = 4;
    public static final int ID_SEARCH = 5;
    public static final int ID_DRIVES = 6;
    public static final int ID_ACCOUNT = 7;
    public static final int ID_BOOKMARKS = 8;
    public static final int ID_SETTINGS = 9;
    public static final int ID_WIFI = 10;
    public static final int ID_TIPS = 11;
    public static final int ID_ABOUT = 12;

    @InjectView(R.id.list) protected ListView listView;

    /**
     * Created in onActivityCreated and set to null in onDestroyView, so it exists only while the
     * view does.
     */
    protected ScreensAdapter screensAdapter;

    public static NavigationFragment newInstance() {
        return new NavigationFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the inflater's context so the drawer always inflates with AppTheme_Blue, whatever
        // theme the activity uses.
        Context theme = new ContextThemeWrapper(inflater.getContext(), R.style.AppTheme_Blue);
        inflater = inflater.cloneInContext(theme);
        View v = inflater.inflate(R.layout.fragment_nav_drawer, container, false);
        ButterKnife.inject(this, v);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the entry by row position in the adapter that onActivityCreated
                // attached.
                NavigationEntry entry = screensAdapter.getItem(position);
                // The cast throws ClassCastException if the hosting activity does not implement
                // ScreenDisplay.Provider.
                ScreenDisplay content = ((ScreenDisplay.Provider) getActivity()).getScreenDisplay();
                // For example, tapping the seventh row (position 6) gives the ID_WIFI entry with
                // id 10, which calls showWiFi. Each of the twelve ids has its own case.
                switch (entry.itemId) {
                    case ID_HOME:
                        content.showHome();
                        break;
                    case ID_EXPLORE:
                        content.showExplore();
                        break;
                    case ID_WHATS_HOT:
                        content.showWhatsHot();
                        break;
                    case ID_MAPS:
                        content.showMaps();
                        break;
                    case ID_SEARCH:
                        content.showSearch();
                        break;
                    case ID_DRIVES:
                        content.showDrives();
                        break;
                    case ID_ACCOUNT:
                        content.showAccount();
                        break;
                    case ID_BOOKMARKS:
                        content.showBookmarks();
                        break;
                    case ID_SETTINGS:
                        content.showSettings();
                        break;
                    case ID_TIPS:
                        content.showTips();
                        break;
                    case ID_WIFI:
                        content.showWiFi();
                        break;
                    case ID_ABOUT:
                        content.showAbout();
                        break;
                    default:
                        // Reached only for an id with no case above, such as an entry added to the
                        // list without a matching case. The click is logged and nothing else
                        // happens.
                        Timber.e("Unhandled NavigationEntry ID %d", entry.itemId);
                        break;
                }
            }
        });
        return v;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);

        // Dropping the adapter along with the view keeps the fragment from holding row views after
        // its view is destroyed.
        screensAdapter = null;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root view was inflated through the themed inflater, so its context carries
        // AppTheme_Blue, and rows the adapter inflates use it too.
        screensAdapter = new ScreensAdapter(getView().getContext());
        screensAdapter.setData(NAVIGATION_ENTRY_LIST);
        listView.setAdapter(screensAdapter);
    }

    /**
     * Immutable row model whose label and icon fields hold resource ids, not text or drawables.
     */
    static class NavigationEntry {
        public final int itemId;
        public final int displayStringResId;
        public final int iconResId;

        public NavigationEntry(int itemId, int displayString, int icon) {
            this.itemId = itemId;
            this.displayStringResId = displayString;
            this.iconResId = icon;
        }
    }

    /**
     * List order is display order, so WiFi comes before Bookmarks even though ID_WIFI is 10 and
     * ID_BOOKMARKS is 8. The unmodifiable wrapper blocks changes made through this reference.
     */
    public static final List<NavigationEntry> NAVIGATION_ENTRY_LIST = Collections.unmodifiableList(
            Lists.from(
                    new NavigationEntry(ID_HOME, R.string.nav_item_home, R.drawable.ic_menu_home),
                    new NavigationEntry(ID_EXPLORE, R.string.nav_item_explore, R.drawable.ic_menu_explore),
                    new NavigationEntry(ID_WHATS_HOT, R.string.nav_item_whats_hot, R.drawable.ic_menu_hot),
                    new NavigationEntry(ID_MAPS, R.string.nav_item_maps, R.drawable.ic_menu_maps),
                    new NavigationEntry(ID_SEARCH, R.string.nav_item_search, R.drawable.ic_menu_search),
                    new NavigationEntry(ID_DRIVES, R.string.nav_item_drives, R.drawable.ic_menu_drives),
                    new NavigationEntry(ID_WIFI, R.string.nav_item_wifi, R.drawable.ic_menu_wifi_2),
                    new NavigationEntry(ID_TIPS, R.string.nav_item_info_centres, R.drawable.ic_menu_tips),
                    new NavigationEntry(ID_ABOUT, R.string.nav_item_about, R.drawable.ic_menu_about),
                    new NavigationEntry(ID_BOOKMARKS, R.string.nav_item_bookmarks, R.drawable.ic_menu_fav),
                    new NavigationEntry(ID_SETTINGS, R.string.nav_item_settings, R.drawable.ic_menu_settings),
                    new NavigationEntry(ID_ACCOUNT, R.string.nav_item_account, R.drawable.ic_menu_details)
            )
    );

    public static final class ScreensAdapter extends BindableAdapter.ListBindableAdapter<NavigationEntry> {
        public static final class ViewHolder {
            public final TextView text;

            public ViewHolder(View view) {
                this.text = ButterKnife.findById(view, R.id.text);
            }
        }

        public ScreensAdapter(Context context) {
            super(context);
        }

        @Override public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            View v = inflater.inflate(R.layout.item_navigation_entry, container, false);
            // bindView reads this tag back and casts it, so every row view must come from newView.
            v.setTag(new ViewHolder(v));
            return v;
        }

        @Override public void bindView(NavigationEntry item, int position, View view) {
            ViewHolder vh = (ViewHolder) view.getTag();
            vh.text.setText(item.displayStringResId);
            // Puts the icon at the start of the text and clears the other three drawables, because
            // 0 means no drawable.
            vh.text.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
        }

        /**
         * Returns the entry's screen id, not the position; for example, position 6 returns 10
         * (ID_WIFI).
         */
        @Override public long getItemId(int position) {
            return getItem(position).itemId;
        }
    }

}
