/*
 * Robolectric tests of the Explore region list, a region's detail and its search shortcuts, the
 * region picker in search, and choosing the current region from a location. @Before writes the
 * setup flags and grants location permissions, but each test builds MainActivity itself through
 * launchAfterTheSync, which then runs the product sync. That leaves the location tests room to set
 * a last known GPS location before the launch. Regions show by display name ("Sunshine Coast") in
 * the lists and picker, but by ATDW name ("Sunshine Coast Region") in filters and the current
 * region.
 */
package au.com.tq.connect.app.ui.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.app.ui.product.ProductScreensTest;
import au.com.tq.connect.app.ui.product.ProductSearchScreenFragment;
import au.com.tq.connect.lib.entity.ProductFilter;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.testing.ConnectTestRule;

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

@RunWith(RobolectricTestRunner.class)
public class RegionExploreTest {

    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    private final Application application = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUpDone() {
        // Set up already done, the packaged products kept (no switch to the online data yet).
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean("system_setup_completed", true)
                .putBoolean("using_atdw_online", true)
                .commit();
        // Granted here so the activity each test builds later finds location access allowed.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void exploreListsTheRegionsAndARegionShowsItsProductsAndOpensItsSearches() throws Exception {
        launchAfterTheSync();
        activity.findViewById(R.id.item_explore).performClick();

        // The regions of regions.json in their order, without the state-wide one.
        await(() -> list() != null && list().getChildCount() == 4);
        // Reads the text of the four rows in list order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(text(list().getChildAt(i), R.id.text));
        }
        assertEquals(Arrays.asList("Brisbane", "Gold Coast", "Sunshine Coast", "Tropical North Queensland"), names);

        // Clicks position 2 with id 2, the third region, Sunshine Coast.
        list().performItemClick(list().getChildAt(2), 2, 2);

        // Its featured products, as far as the database has them.
        await(() -> "Sunshine Coast".equals(text(activity.getWindow().getDecorView(), R.id.text_title))
                && !titles(R.id.layout_products_group1).isEmpty());
        // titles() reads column 0 and then column 1, so this list follows that order.
        assertEquals(Collections.singletonList("Glasshouse Lookout"), titles(R.id.layout_products_group1));

        // The events button is taken from the top action layout.
        activity.findViewById(R.id.layout_actions_top).findViewById(R.id.button_events).performClick();
        await(() -> content() instanceof ProductSearchScreenFragment);

        // The search screen gets its filter as the "prefill" argument: the event category only and
        // the clicked region.
        ProductFilter filter = content().getArguments().getParcelable("prefill");
        assertEquals(Collections.singleton("EVENT"), filter.categories());
        assertEquals("Sunshine Coast Region", filter.region().atdwRegionName());
        // The search lists this region's events only (each with its dates), not Brisbane's festival.
        await(() -> grid() != null && grid().getChildCount() > 0);
        assertEquals("Sunshine Coast", picker().getSelectedItem());
        List<String> events = ProductScreensTest.texts(grid());
        // Only the heading and the first result are compared, since the rest include dates.
        assertEquals(Arrays.asList("Events", "Coast Food & Wine Fair"), events.subList(0, 2));
        assertFalse(events.contains("River Lights Festival"));
    }

    @Test
    public void pickingARegionInTheSearchFilterChangesItsRegion() throws Exception {
        launchAfterTheSync();
        activity.findViewById(R.id.item_search).performClick();

        // No location known: the picker starts on the state-wide region.
        await(() -> picker() != null && "Queensland".equals(picker().getSelectedItem()));
        // The picker's position 3 is awaited as Sunshine Coast before searching.
        picker().setSelection(3);
        await(() -> "Sunshine Coast".equals(picker().getSelectedItem()));
        activity.findViewById(R.id.button_search).performClick();
        idle();

        // Searching with the picked region makes it the app's current region.
        assertEquals("Sunshine Coast Region", currentRegion().atdwRegionName());
    }

    @Test
    public void aLocationInsideARegionMakesItTheCurrentRegion() throws Exception {
        // This point lies inside the Gold Coast region, so What's Hot's picker starts on it.
        assertEquals("Gold Coast", pickerOfWhatsHotAt(-28.0, 153.4));
    }

    @Test
    public void aLocationOutsideEveryRegionMakesTheStateWideOneCurrent() throws Exception {
        // This point lies in none of the regions, so the picker starts on the state-wide
        // "Queensland".
        assertEquals("Queensland", pickerOfWhatsHotAt(-33.87, 151.21));
    }

    /** Launches the app at this location, opens What's Hot and returns the region its picker starts on. */
    private String pickerOfWhatsHotAt(double latitude, double longitude) throws Exception {
        // The GPS provider's last known location, stamped with the current time, must be set
        // before launchAfterTheSync builds the activity.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        launchAfterTheSync();
        // The What's Hot item, whose region picker is read once it has a selection.
        activity.findViewById(R.id.item_hot_5).performClick();

        await(() -> picker() != null && picker().getSelectedItem() != null);
        return (String) picker().getSelectedItem();
    }

    /** Starts the app from its launcher and runs the product sync it starts, as on every start. */
    private void launchAfterTheSync() throws Exception {
        // Builds the activity first, since its start queues the ProductSyncService that
        // runTheProductSync waits for.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductScreensTest.runTheProductSync(application);
    }

    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.grid);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.list_regions);
    }

    private Spinner picker() {
        return (Spinner) activity.findViewById(R.id.spinner_region);
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private Region currentRegion() {
        return AppComponent.component().currentRegion().currentRegionOrNullIfNotYetPublished();
    }

    /** The product titles shown in a group of the region detail, column by column. */
    private List<String> titles(int group) {
        List<String> titles = new ArrayList<>();
        ViewGroup layout = (ViewGroup) activity.findViewById(group);
        // Reads column 0 fully before column 1.
        for (int column : new int[] {R.id.layout_col_0, R.id.layout_col_1}) {
            ViewGroup products = (ViewGroup) layout.findViewById(column);
            for (int i = 0; i < products.getChildCount(); i++) {
                titles.add(text(products.getChildAt(i), R.id.title));
            }
        }
        return titles;
    }

    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        // Null when the parent has no view with that id.
        return view == null ? null : view.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background loads post their results to it). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 s: run looper tasks, test the condition, fail once the deadline has
        // passed, and sleep 20 ms between tries.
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
