/*
 * Robolectric tests of product search, detail, bookmarks, share, the tracking pixel and map
 * search, using the packaged products and the rule's local services. @Before writes the setup
 * flags, grants location permissions and builds MainActivity for every test. The private helpers
 * chain: search opens the search screen and fills the filter, open also clicks a named result, and
 * openHotel further waits for the hotel's detail to load. The static helpers texts, idle, await
 * and runTheProductSync are used by DrivesTest and RegionExploreTest too, so changing them changes
 * those tests.
 */
package au.com.tq.connect.app.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.sync.ProductSyncService;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.testing.ConnectTestRule;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

/**
 * Product search, detail, bookmarks and share, as a user goes through them on the packaged data (a
 * summary sync of 2016-01-01) and the local product search service.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

    /**
     * The hotel's product id, used to read its stored metadata row before and after the detail is
     * opened.
     */
    private static final String HOTEL = "5a1b00000000000000000101";

    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    private final Application application = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUpDone() {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean("system_setup_completed", true)
                .putBoolean("using_atdw_online", true)
                .commit();
        // As the user answers the location request; no location is known, so the state-wide region.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Built after the preferences and permissions are in place, so each test starts on the
        // activity's first screen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void freeTextAndCategoriesFindTheMatchingProductsButNoPastEvent() throws Exception {
        // select-none runs first in search(), so only the two checked categories are searched.
        search("the", R.id.check_accommodation, R.id.check_event);

        // "the" is in every description; the cafe and the lookout are of other categories, and the
        // lantern walk ended in 2015.
        assertEquals(Arrays.asList("Accommodation", "Riverside Terrace Hotel", "Surfside Apartments"), texts(grid()));
    }

    @Test
    public void aProductWithoutItsDetailGetsItFromTheServiceAndShowsIt() throws Exception {
        // Boolean.TRUE.equals treats both false and null as not yet having the detail.
        assertFalse(Boolean.TRUE.equals(AppComponent.component().productMetadataAccessor().readSingle(HOTEL).hasExtendedData));
        openHotel();

        // Address, classification and communications come with the detail.
        List<String> detail = texts(activity.findViewById(R.id.content_frame));
        // Passing the list as the message prints every shown text on failure; the address is one
        // text with line breaks.
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Riverside Terrace Hotel", "Free Wi-Fi",
                "10 River Terrace\nBrisbane, Queensland, 4000", "Hotel", "stay@riversideterrace.example.com")));
        // The same row now has the flag set, so the downloaded detail was stored.
        assertTrue(AppComponent.component().productMetadataAccessor().readSingle(HOTEL).hasExtendedData);
    }

    @Test
    public void bookmarkingIsRefusedWhenLoggedOutAndListedOnTheBookmarksScreenWhenLoggedIn() throws Exception {
        openHotel();
        // Logged out, the bookmark button opens a dialog whose window holds the error string; it
        // is dismissed before logging in.
        activity.findViewById(R.id.button_bookmark).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(application.getString(R.string.error_bookmark_not_logged_in)));
        dialog.dismiss();

        // toBlocking().single() blocks until the login emits its one value, and hasActiveUser is
        // then awaited before bookmarking again.
        AppComponent.component().userAccount().loginWithQldCom("traveller@example.com", "holiday22").toBlocking().single();
        await(() -> AppComponent.component().userAccount().hasActiveUser());
        activity.findViewById(R.id.button_bookmark).performClick();
        navigate(R.string.nav_item_bookmarks);

        // The grid must belong to the bookmarks screen and have children before its texts are
        // read.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BookmarksScreenFragment
                && grid() != null && grid().getChildCount() > 0);
        assertEquals(Arrays.asList("Accommodation", "Riverside Terrace Hotel"), texts(grid()));
    }

    @Test
    public void sharingAProductOffersTheAppsTextWithTheRegionHashtag() throws Exception {
        openHotel();
        // Share leads to a view with a no-photo link, and that link sends the share intent.
        activity.findViewById(R.id.button_share).performClick();
        await(() -> shown(R.id.link_no_photo));
        activity.findViewById(R.id.link_no_photo).performClick();

        // The app starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT, so the text
        // is read from the inner intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the product's name followed by the hashtags.
        assertEquals("Check out Riverside Terrace Hotel #Queensland #Brisbane", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theDetailStillShowsItsTipsAfterComingBackFromSharing() throws Exception {
        // The tips come with the sync.
        runTheProductSync(application);
        // The tip is shown inside curly double quotation marks.
        String tip = "\u201cAsk for a river-view room.\u201d";
        openHotel();
        await(() -> texts(activity.findViewById(R.id.content_frame)).contains(tip));
        activity.findViewById(R.id.button_share).performClick();
        await(() -> shown(R.id.link_no_photo));

        // Back from the share screen the detail's view is built anew.
        activity.onBackPressed();
        // The same wait as in openHotel, since the detail's view is built again after back; the
        // tip must reappear in the new view.
        await(() -> shown(R.id.button_share) && texts(activity.findViewById(R.id.content_frame)).contains("Hotel"));
        List<String> detail = texts(activity.findViewById(R.id.content_frame));
        assertTrue(detail.toString(), detail.contains(tip));
    }

    @Test
    public void aProductOpenedAfterTheSyncRequestsItsTrackingPixelOnce() throws Exception {
        // The walk is new since the packaged data: the sync brings it with its pixel URL.
        runTheProductSync(application);
        // The sync must have run first, so the search finds the walk and its pixel URL is in the
        // database.
        open("City Botanic Walk", "botanic", R.id.check_attractions_tours);

        String pixel = "/pixel/5a1b00000000000000000102.png";
        // After the first request, a 200 ms sleep and a looper run give a second request time to
        // arrive before exactly one is asserted.
        await(() -> app.services().requestCount(pixel) > 0);
        Thread.sleep(200);
        idle();
        assertEquals(1, app.services().requestCount(pixel));
    }

    @Test
    public void searchThisAreaShowsTheProductsInsideTheMapsNewBounds() throws Exception {
        // The wait for five markers also needs mapFragment to find a fragment whose map is ready.
        activity.findViewById(R.id.item_maps).performClick();
        // State-wide: every product of the packaged data but the past event.
        await(() -> mapFragment(activity.getSupportFragmentManager()) != null && markers().size() == 5);

        // CameraPosition takes target, zoom, tilt and bearing; zoom 13 on this point narrows the
        // view to part of Brisbane.
        mapFragment(activity.getSupportFragmentManager()).map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(-27.469, 153.029), 13, 0, 0)));
        // The button bar with search-this-area appears once the camera has moved.
        await(() -> shown(R.id.map_button_bar));
        activity.findViewById(R.id.button_redo_search).performClick();

        // Fewer than five markers shows the new search has replaced the state-wide result;
        // markers() sorts the names, so the check does not depend on map order.
        await(() -> markers().size() < 5);
        assertEquals(Arrays.asList("Brisbane Visitor Information Centre", "Old Wharf Cafe", "Riverside Terrace Hotel"), markers());
    }

    /** Opens the search screen from home and searches for text in the categories of the given check boxes. */
    private void search(String text, int... categories) throws Exception {
        // A selected region in the spinner shows the search screen has loaded before the filter is
        // changed. The final wait needs at least one result, so a search with no matches ends in a
        // timeout.
        activity.findViewById(R.id.item_search).performClick();
        await(() -> activity.findViewById(R.id.spinner_region) != null
                && ((Spinner) activity.findViewById(R.id.spinner_region)).getSelectedItem() != null);
        activity.findViewById(R.id.button_select_none).performClick();
        for (int category : categories) {
            activity.findViewById(category).performClick();
        }
        ((EditText) activity.findViewById(R.id.edit_search_terms)).setText(text);
        activity.findViewById(R.id.button_search).performClick();
        await(() -> grid() != null && grid().getChildCount() > 0);
    }

    private void openHotel() throws Exception {
        // The search text "river" with accommodation only, then the named hotel is clicked.
        open("Riverside Terrace Hotel", "river", R.id.check_accommodation);
        // The loading view gives way to the content once the detail is downloaded.
        await(() -> shown(R.id.button_share) && texts(activity.findViewById(R.id.content_frame)).contains("Hotel"));
    }

    /** Searches for the text in one category and opens the product of that name from the results. */
    private void open(String name, String text, int category) throws Exception {
        search(text, category);
        // Results load in the background, so the name must be in the grid's texts before the
        // children are scanned; every laid-out child whose texts contain the name is clicked.
        await(() -> texts(grid()).contains(name));
        for (int i = 0; i < grid().getChildCount(); i++) {
            if (texts(grid().getChildAt(i)).contains(name)) {
                grid().getChildAt(i).performClick();
            }
        }
    }

    /** Picks an entry of the navigation drawer by its label. */
    private void navigate(int label) throws Exception {
        // Every drawer row whose texts contain the label is clicked, not just the first, and
        // queued looper tasks then run once.
        ListView list = (ListView) activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View entry = adapter.getView(i, null, list);
            if (texts(entry).contains(application.getString(label))) {
                list.performItemClick(entry, i, adapter.getItemId(i));
            }
        }
        idle();
    }

    /** Runs the product sync that the app's start queued, as the host would, until it stops itself. */
    public static void runTheProductSync(Application application) throws Exception {
        // Takes started intents off the queue until it takes one for ProductSyncService, dropping
        // any others. It then builds a new ProductSyncService, runs its start command and waits
        // until the service calls stopSelf.
        await(() -> {
            Intent started = shadowOf(application).getNextStartedService();
            return started != null && started.getComponent().getClassName().equals(ProductSyncService.class.getName());
        });
        ShadowService sync = shadowOf(Robolectric.buildService(ProductSyncService.class).create().startCommand(0, 1).get());
        await(sync::isStoppedBySelf);
    }

    /** The product map shown under these fragments, or null. */
    private static ProductMapFragment mapFragment(FragmentManager fragments) {
        // Searches depth-first through each fragment's child manager, skipping null entries and a
        // missing list. A map fragment is returned only once its map field is set, so the result
        // stays null until the map is ready.
        for (Fragment fragment : fragments.getFragments() == null ? Collections.<Fragment>emptyList() : fragments.getFragments()) {
            ProductMapFragment found = fragment instanceof ProductMapFragment ? (ProductMapFragment) fragment
                    : fragment == null ? null : mapFragment(fragment.getChildFragmentManager());
            if (found != null && found.map != null) {
                return found;
            }
        }
        return null;
    }

    /** The names of the products the map's markers stand for, sorted. */
    private List<String> markers() {
        List<String> names = new ArrayList<>();
        // markerProductMap pairs each marker with its product summary; only the names are read.
        SimpleArrayMap<Marker, ProductSummary> markers = mapFragment(activity.getSupportFragmentManager()).markerProductMap;
        for (int i = 0; i < markers.size(); i++) {
            names.add(markers.valueAt(i).name);
        }
        Collections.sort(names);
        return names;
    }

    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.grid);
    }

    private boolean shown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The texts shown in a view, in layout order. */
    public static List<String> texts(View view) {
        // A view that is not VISIBLE (INVISIBLE or GONE) adds nothing, nor do its children.
        // Otherwise its own non-empty text comes before its children's texts, depth-first; only
        // the view's own visibility is checked, not its parents'.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return Collections.emptyList();
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void idle() {
        // Runs the tasks queued on the main looper, including results posted from background
        // loads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background loads post their results to it). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 s: run looper tasks, test the condition, fail once the deadline has
        // passed, then sleep 20 ms so background work can post. DrivesTest calls it too.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
