package au.com.tq.connect.lib.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ConnectApplication;
import au.com.tq.connect.lib.WhatsHot;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.testing.ConnectTestRule;

import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class ConnectApplicationStartTest {

    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    @Test
    public void onCreateRunsToItsEnd() throws Exception {
        ConnectApplication application = (ConnectApplication) RuntimeEnvironment.getApplication();

        assertNotNull(AppComponent.component());
        assertFalse(application.isSetupCompleted());
        // Set in the middle of onCreate (cleared before every test's application) ...
        assertTrue(new URL("http://127.0.0.1/").openConnection().getClass().getName().startsWith("com.squareup.okhttp"));
        // ... and the last configuration onCreate makes.
        assertEquals(application.getString(R.string.font_name_tahoma), CalligraphyConfig.get().getFontPath());
    }

    @Test
    public void servicesReachTheEndpointsOfTheSettings() {
        Region brisbane = AppComponent.component().regionAccessor().readSingleByAtdwRegionName("Brisbane Region");

        WhatsHot hot = AppComponent.component().socialMediaData().loadWhatsHotForRegion(brisbane).toBlocking().first();

        // WordPress: the newest post tagged for the region.
        assertEquals("Light shows on the river", hot.getBlogPost().title);
        // Twitter (bearer token, then timeline): the most favourited recent tweet, no replies or retweets.
        assertEquals(1002L, hot.getTweet().id);
        // YouTube: the first item of the region's playlist.
        assertEquals("bneVideo01", hot.getYouTubeVideo().snippet.resourceId.videoId);
        // Product search: the region's top-tier event, then its detail.
        assertEquals("River Lights Festival", hot.getEvent().productName);
    }
}
