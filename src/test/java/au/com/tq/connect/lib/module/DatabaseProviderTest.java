/*
 * Opens the database twice through separate DatabaseProvider instances and checks that the Product
 * row count stays at six, so the packaged data fills the first open and is not added again on the
 * second.
 */
package au.com.tq.connect.lib.module;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;

import au.com.tq.connect.lib.db.ConnectDbOpenHelper;
import au.com.tq.connect.lib.db.accessor.RegionMetadataAccessor;
import au.com.tq.connect.testing.ConnectTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    @Test
    public void firstOpenFillsTheDatabaseFromThePackagedOneOnce() {
        Context context = RuntimeEnvironment.getApplication();

        ConnectDbOpenHelper database = new DatabaseProvider().provideDatabase(context);
        assertEquals(6, productCount(database));
        // The region sync dates come along, so the first sync asks only for what changed since.
        assertEquals(Long.valueOf(1451570400000L), new RegionMetadataAccessor(database).readSingle("Brisbane Region").productsLastUpdated);
        // The first helper is closed before the second open, so the second count comes through a
        // new helper.
        database.close();

        ConnectDbOpenHelper reopened = new DatabaseProvider().provideDatabase(context);
        assertEquals(6, productCount(reopened));
        reopened.close();
    }

    private static long productCount(ConnectDbOpenHelper database) {
        // longForQuery reads the first column of the first row, which here is the COUNT(*) total.
        return DatabaseUtils.longForQuery(database.getReadableDatabase(), "SELECT COUNT(*) FROM Product", null);
    }
}
