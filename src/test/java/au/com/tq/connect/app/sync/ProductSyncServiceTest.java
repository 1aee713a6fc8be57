/*
 * Runs ProductSyncService against the HTTP services exposed by ConnectTestRule and reads the
 * outcome back through the app's accessors. sync() builds and starts the service, then polls until
 * it stops itself, idling the main looper between polls so callbacks posted there can run; it
 * fails after sixty seconds. The first test checks inserts, deletions, name unescaping, drive
 * distances, tip authors and the static signature list. The second installs a failing handler,
 * syncs, restarts the services and syncs again to show a region that failed part way is retried.
 */
package au.com.tq.connect.app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.lib.ProductSync;
import au.com.tq.connect.lib.db.accessor.ProductAccessor;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.DrivesFilter;
import au.com.tq.connect.lib.entity.ProductFilter;
import au.com.tq.connect.testing.ConnectTestRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class ProductSyncServiceTest {

    /**
     * Product ids shared with the packaged data and the server responses; the constant names are
     * this test's own labels.
     */
    private static final String HOTEL = "5a1b00000000000000000101";
    private static final String GARDEN_WALK = "5a1b00000000000000000102";
    private static final String CAFE = "5a1b00000000000000000103";
    private static final String RIVER_LIGHTS = "5a1b00000000000000000104";
    private static final String BRISBANE_VIC = "5a1b00000000000000000105";
    private static final String RAINFOREST_TOUR = "5a1b00000000000000000202";
    private static final String HINTERLAND_DRIVE = "5a1b00000000000000000302";
    private static final String REEF_CRUISE = "5a1b00000000000000000401";
    private static final String ESPLANADE_WALK = "5a1b00000000000000000402";
    private static final String CAIRNS_VIC = "5a1b00000000000000000403";
    private static final String BAR_AND_GRILL = "5a1b00000000000000000404";

    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    @Test
    public void syncFillsTheDatabaseFromTheProductSearchService() throws Exception {
        ApplicationComponent component = AppComponent.component();
        ProductAccessor products = component.productAccessor();
        // The packaged data as of 2016-01-01; the server has changed since.
        assertNotNull(products.readSingle(CAFE));
        assertNull(products.readSingle(GARDEN_WALK));

        sync();

        // Products updated since then land, with names unescaped; the one now INACTIVE is deleted.
        assertEquals("City Botanic Walk", products.readSingle(GARDEN_WALK).name);
        // The ampersand and apostrophe in the stored name are what show the unescaping.
        assertEquals("Mary's Bar & Grill", products.readSingle(BAR_AND_GRILL).name);
        assertNull(products.readSingle(CAFE));
        assertNotNull(products.readSingle(HOTEL));

        // Journeys found by the region polygon and the day-trip searches, distances in km.
        List<ProductSummary> dayTrips = component.productSummaryAccessor()
                .findDrivesProduct(new DrivesFilter.Builder().setTripType(DrivesFilter.TRIP_TYPE_DAYTRIP).build())
                .toBlocking().single();
        // Day trips are expected nearest first, 1.500 before 95.500, with distances held as
        // strings with three decimals.
        assertEquals(2, dayTrips.size());
        assertEquals(ESPLANADE_WALK, dayTrips.get(0).atdwId);
        assertEquals("1.500", dayTrips.get(0).distance);
        assertEquals(HINTERLAND_DRIVE, dayTrips.get(1).atdwId);
        assertEquals("95.500", dayTrips.get(1).distance);

        // Tips whose two products are both stored, and the signature products.
        List<ProductSummary> tipAuthors = component.productSummaryAccessor()
                .findProducts(new ProductFilter.Builder().setProvidesTips(true).build()).toBlocking().single();
        // Only BRISBANE_VIC and CAIRNS_VIC are expected to provide tips, so the count is exactly
        // two.
        assertEquals(2, tipAuthors.size());
        assertTrue(ids(tipAuthors).contains(BRISBANE_VIC));
        assertTrue(ids(tipAuthors).contains(CAIRNS_VIC));
        // productSignature is a static field on ProductSync, so it is read directly rather than
        // from the database.
        assertEquals(2, ProductSync.productSignature.size());
        assertEquals(RAINFOREST_TOUR, ProductSync.productSignature.get(0).productId);
        assertEquals(REEF_CRUISE, ProductSync.productSignature.get(1).productId);
    }

    @Test
    public void aRegionWhoseSyncFailedPartWayIsFetchedAgainNextTime() throws Exception {
        // The first region's (Brisbane's) product search finds no changes, then its event search
        // fails, which ends the sync.
        app.services().handle("/atdw/api/atlas/products", exchange -> {
            // Every search except the event search gets an empty result, so Brisbane's product
            // search reports no changes.
            byte[] none = "{\"numberOfResults\":0,\"products\":[]}".getBytes("UTF-8");
            if (exchange.getRequestURI().getQuery().contains("cats=EVENT")) {
                // A length of -1 sends the 503 with no body, and this failing event search is what
                // ends the first sync part way.
                exchange.sendResponseHeaders(503, -1);
            } else {
                exchange.sendResponseHeaders(200, none.length);
                exchange.getResponseBody().write(none);
            }
            // Closing completes the exchange in both branches.
            exchange.close();
        });
        sync();
        // Once the service answers again, the next sync fetches the event missed.
        app.services().stop();
        app.services().start();
        // RIVER_LIGHTS can only arrive in this second sync if the first sync did not record
        // Brisbane's events as fetched.
        sync();
        assertNotNull("missed event not fetched", AppComponent.component().productAccessor().readSingle(RIVER_LIGHTS));
    }

    private static void sync() throws Exception {
        // startCommand(0, 1) starts the service with start id 1. isStoppedBySelf, true once the
        // service calls stopSelf, is the signal that the sync finished.
        ShadowService service = shadowOf(Robolectric.buildService(ProductSyncService.class).create().startCommand(0, 1).get());
        long deadline = System.currentTimeMillis() + 60000;
        while (!service.isStoppedBySelf()) {
            assertTrue("sync did not finish", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // Idling inside the loop lets main-thread callbacks from the sync run; without it, a
            // sync that waits on posted work would never stop.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Keeps the summaries' order; the first test checks only membership.
     */
    private static List<String> ids(List<ProductSummary> summaries) {
        List<String> ids = new ArrayList<>();
        for (ProductSummary summary : summaries) {
            ids.add(summary.atdwId);
        }
        return ids;
    }
}
