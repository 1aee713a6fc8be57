/*
 * Runs product searches through the application component's product summary accessor on the
 * packaged database, each test building a ProductFilter and checking the returned products by
 * atdwId.
 */
package au.com.tq.connect.lib.db.accessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.ProductFilter;
import au.com.tq.connect.testing.ConnectTestRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Searches over the packaged data, which holds an event that ended in 2015.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSummaryAccessorTest {

    /**
     * The atdwId both tests expect to find.
     */
    private static final String HOTEL = "5a1b00000000000000000101";

    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    @Test
    public void freeTextNeverBringsBackAnEventThatHasEnded() {
        // This word should match nothing, while the river search should find only the hotel.
        assertTrue(search(new ProductFilter.Builder().setFreeText("lantern")).isEmpty());

        List<ProductSummary> river = search(new ProductFilter.Builder().setFreeText("river"));
        assertEquals(1, river.size());
        assertEquals(HOTEL, river.get(0).atdwId);
    }

    @Test
    public void wifiOptionsKeepOnlyProductsWithThatKindOfWifi() {
        List<ProductSummary> freeWifi = search(new ProductFilter.Builder().addOption(ProductFilter.OPTION_WIFI_FREE));
        assertEquals(1, freeWifi.size());
        assertEquals(HOTEL, freeWifi.get(0).atdwId);

        // Paid wifi finds nothing although the hotel matches free wifi, so each option keeps only
        // its own kind.
        assertTrue(search(new ProductFilter.Builder().addOption(ProductFilter.OPTION_WIFI_PAID)).isEmpty());
    }

    private static List<ProductSummary> search(ProductFilter.Builder filter) {
        // single() blocks until the observable completes and fails unless exactly one list was
        // emitted.
        return AppComponent.component().productSummaryAccessor().findProducts(filter.build()).toBlocking().single();
    }
}
