/*
 * Robolectric tests of the drives screen as a first start finds it. @Before marks setup done,
 * grants location permissions and builds MainActivity, keeping the controller so a test can
 * recreate it. It then runs the ProductSyncService the activity starts until the service stops
 * itself, opens Drives from the drawer and waits for the region spinner to have a selection. Tests
 * pick route-type and distance radio buttons, press search and poll the grid's texts until they
 * settle. One opens a drive and reads its section pages, map polyline included. await, idle and
 * texts come from ProductScreensTest.
 */
package au.com.tq.connect.app.ui.product;

import static au.com.tq.connect.app.ui.product.ProductScreensTest.await;
import static au.com.tq.connect.app.ui.product.ProductScreensTest.idle;
import static au.com.tq.connect.app.ui.product.ProductScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import au.com.tq.connect.R;
import au.com.tq.connect.app.sync.ProductSyncService;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.app.ui.product.drives.DriveSectionDetailFragment;
import au.com.tq.connect.app.ui.product.drives.DriveSectionsFragment;
import au.com.tq.connect.testing.ConnectTestRule;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowService;

/**
 * Drives as a new user finds them: the first start wipes the database and syncs it from the local
 * product search service (the journeys come only from there), then the drives screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivesTest {

    /**
     * The rule provides the local product search service the sync and searches talk to.
     */
    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Kept so theFilterStillSearchesAfterTheActivityIsRecreated can call recreate() on the same
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startAndSync() throws Exception {
        // Unlike the other test classes here, only the setup flag is written.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean("system_setup_completed", true)
                .commit();
        // Granted before the activity is built, so the location request is answered at start.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();

        // The host's part: run the sync service the activity starts.
        List<Intent> started = new ArrayList<>();
        // getNextStartedService takes one intent off the queue per call, so each poll keeps what
        // it gets. The wait ends once the latest kept intent targets ProductSyncService, even if
        // other services were started first.
        await(() -> {
            Intent intent = shadowOf(application).getNextStartedService();
            if (intent != null) {
                started.add(intent);
            }
            return !started.isEmpty() && ProductSyncService.class.getName().equals(
                    started.get(started.size() - 1).getComponent().getClassName());
        });
        // Runs the service by hand with the intent the activity sent: create, then startCommand
        // with flags 0 and start id 1.
        ShadowService sync = shadowOf(Robolectric.buildService(ProductSyncService.class, started.get(started.size() - 1))
                .create().startCommand(0, 1).get());
        // isStoppedBySelf turns true once the service calls stopSelf, which is taken as the end of
        // the sync.
        await(sync::isStoppedBySelf);

        navigate(R.string.nav_item_drives);
        // A selected region in the spinner shows the drives screen has loaded its regions before
        // any filter is clicked.
        await(() -> activity.findViewById(R.id.spinner_region) != null
                && ((Spinner) activity.findViewById(R.id.spinner_region)).getSelectedItem() != null);
    }

    @Test
    public void routeTypeAndDistanceBandFindTheMatchingDrives() throws Exception {
        // Two day trips under 300 km: the hinterland circuit and the esplanade walk (no route type).
        search(R.id.radio_route_type_circuit, R.id.radio_distance_short);
        // The grid's texts come as the "Drives" heading followed by each drive's name and
        // distance.
        assertGrid("Drives", "Hinterland Villages Drive", "95.5 km");

        search(R.id.radio_route_type_all, R.id.radio_distance_short);
        // With route type "all" the esplanade walk, which has no route type, joins the
        // short-distance results ahead of the circuit.
        assertGrid("Drives", "Esplanade Walk", "1.5 km", "Hinterland Villages Drive", "95.5 km");

        search(R.id.radio_route_type_circuit, R.id.radio_distance_medium);
        // No arguments means the grid must settle on no texts at all; texts() also gives an empty
        // list when the grid is missing or not visible.
        assertGrid();
    }

    @Test
    public void theFilterStillSearchesAfterTheActivityIsRecreated() throws Exception {
        // As on a rotation: the filter fragment comes back from its saved state.
        activity = controller.recreate().get();
        // recreate() returns a new activity; the search button must be back before the filter is
        // used again.
        await(() -> activity.findViewById(R.id.button_search) != null);
        search(R.id.radio_route_type_circuit, R.id.radio_distance_short);
        assertGrid("Drives", "Hinterland Villages Drive", "95.5 km");
    }

    @Test
    public void aDrivesSectionsComeInSequenceAndASectionShowsItsRouteAndSuggestedStops() throws Exception {
        search(R.id.radio_route_type_circuit, R.id.radio_distance_short);
        assertGrid("Drives", "Hinterland Villages Drive", "95.5 km");
        // Clicks the grid's second child to open the drive; the wait for the start journey button
        // shows its detail is up.
        grid().getChildAt(1).performClick();
        await(() -> shown(R.id.button_start_journey));
        activity.findViewById(R.id.button_start_journey).performClick();

        // The action bar title names the shown section, compared without case.
        await(() -> "Nambour to Montville".equalsIgnoreCase(activity.getActionBar().getTitle().toString()));
        DriveSectionDetailFragment first = section(0);
        assertTrue(texts(first.getView()).containsAll(Arrays.asList("45 kilometres", "Suggested stops", "Glasshouse Lookout")));
        // getMapAsync reports the map through a callback; collecting it in a list and then calling
        // idle() lets the posted callback run before the list is read.
        final List<GoogleMap> maps = new ArrayList<>();
        ((com.google.android.gms.maps.SupportMapFragment) first.getChildFragmentManager().findFragmentById(R.id.fragment_map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        maps.add(map);
                    }
                });
        idle();
        // The first section's route is drawn as the map's first polyline, of three points.
        assertEquals(3, maps.get(0).getPolylines().get(0).getPoints().size());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Moving the ViewPager to item 1 changes the title to the second section.
        await(() -> "Montville to Nambour".equalsIgnoreCase(activity.getActionBar().getTitle().toString()));
        assertTrue(texts(section(1).getView()).contains("Return along the ridge past the lookouts."));
    }

    /**
     * Clicks route type, distance, then search, without waiting; assertGrid does the waiting.
     */
    private void search(int routeType, int distance) throws Exception {
        activity.findViewById(routeType).performClick();
        activity.findViewById(distance).performClick();
        activity.findViewById(R.id.button_search).performClick();
    }

    /** The texts the drives grid settles on (its results arrive from a background query). */
    private void assertGrid(String... expected) throws Exception {
        // Polls for up to 10 s until the texts match, then asserts anyway, so a mismatch fails
        // with both lists in the message.
        long deadline = System.currentTimeMillis() + 10000;
        while (!texts(grid()).equals(Arrays.asList(expected)) && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(expected), texts(grid()));
    }

    private DriveSectionDetailFragment section(int position) {
        // The drives screen nests a DriveSectionsFragment in its own content frame, and that
        // fragment's children are the section pages.
        DriveSectionsFragment sections = (DriveSectionsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getChildFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment page : sections.getChildFragmentManager().getFragments()) {
            // Pages are matched by their "sectionNo" argument, which starts at 0 for the first
            // section; AssertionError is thrown when no page with it is attached.
            if (page instanceof DriveSectionDetailFragment && page.getArguments().getInt("sectionNo") == position) {
                return (DriveSectionDetailFragment) page;
            }
        }
        throw new AssertionError("no section " + position);
    }

    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.grid);
    }

    private boolean shown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Builds each drawer row through the adapter, with no view to reuse, to read its texts. Every
     * row whose texts contain the label gets clicked, and queued looper tasks then run once.
     */
    private void navigate(int label) throws Exception {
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
}
