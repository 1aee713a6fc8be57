/*
 * Builds MainActivity with setup already done and drives it as a user would: drawer taps, a web
 * link and a product-view intent, and the settings flow that changes the experience. start()
 * builds the activity through setup() and then waits for pending work. screen() reads the fragment
 * in the top-level content frame, while a product detail sits one level down, in that fragment's
 * own content frame. The settings test also drains the queue of started services to find the
 * intent that turns beacons off.
 */
package au.com.tq.connect.app.ui;

import static au.com.tq.connect.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ApplicationComponent;
import au.com.tq.connect.app.notifications.activation.BeaconActivationService;
import au.com.tq.connect.app.prefs.Constants;
import au.com.tq.connect.app.ui.about.AboutScreenFragment;
import au.com.tq.connect.app.ui.home.HomeScreenFragment;
import au.com.tq.connect.app.ui.hot.WhatsHotScreenFragment;
import au.com.tq.connect.app.ui.product.BookmarksScreenFragment;
import au.com.tq.connect.app.ui.product.ProductDetailFragment;
import au.com.tq.connect.app.ui.product.ProductSearchScreenFragment;
import au.com.tq.connect.app.ui.product.TipsScreenFragment;
import au.com.tq.connect.app.ui.product.drives.DrivesScreenFragment;
import au.com.tq.connect.app.ui.region.RegionScreenFragment;
import au.com.tq.connect.app.ui.setup.MyDetailsScreenFragment;
import au.com.tq.connect.app.ui.setup.MySettingsScreenFragment;
import au.com.tq.connect.app.ui.wifi.WifiScreenFragment;
import au.com.tq.connect.testing.ConnectTestRule;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.AppIndexRecorder;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen with setup done: the drawer, web links, notification intents, settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    private MainActivity main;

    /**
     * Runs before every test, so the activity is always built after setup is marked complete.
     */
    @Before
    public void setupDone() {
        AppComponent.component().setupCompleted().set(true);
        // The packaged database is kept (as after the first start).
        AppComponent.component().usingAtdwOnline().set(true);
    }

    @Test
    public void eachDrawerEntryOpensItsScreenAndBackReturnsHome() throws Exception {
        // One expected fragment class per drawer entry, in drawer order;
        // ProductSearchScreenFragment is listed twice because two entries open that screen.
        List<Class<?>> screens = Arrays.<Class<?>>asList(HomeScreenFragment.class, RegionScreenFragment.class,
                WhatsHotScreenFragment.class, ProductSearchScreenFragment.class, ProductSearchScreenFragment.class,
                DrivesScreenFragment.class, WifiScreenFragment.class, TipsScreenFragment.class, AboutScreenFragment.class,
                BookmarksScreenFragment.class, MySettingsScreenFragment.class, MyDetailsScreenFragment.class);
        start(null);
        ListView drawer = main.findViewById(R.id.list);
        // The counts must match, so an added or removed drawer entry fails here until this list is
        // changed to match.
        assertEquals(screens.size(), drawer.getAdapter().getCount());
        for (int i = 0; i < screens.size(); i++) {
            shadowOf(drawer).performItemClick(i);
            assertEquals(screens.get(i), screen().getClass());
            // Back is pressed after every entry, so each click starts from the home screen.
            main.onBackPressed();
            assertTrue(screen() instanceof HomeScreenFragment);
        }
    }

    @Test
    public void webLinkToAProductByNameOpensIt() throws Exception {
        // The product is found from the name in the link's path; shownProduct then waits for the
        // detail and reads its id.
        String link = "http://www.queensland.com/en-au/accommodation/riverside-terrace";
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        assertEquals("5a1b00000000000000000101", shownProduct());
        // AppIndex.AppIndexApi is cast to AppIndexRecorder, whose active actions must include the
        // action for this link after it opens.
        assertTrue(((AppIndexRecorder) AppIndex.AppIndexApi).getActiveActions().contains(main.getAction(link)));
    }

    @Test
    public void productViewIntentOpensTheDetail() throws Exception {
        start(MainActivity.createProductViewIntent(RuntimeEnvironment.getApplication(), "5a1b00000000000000000103"));

        assertEquals("5a1b00000000000000000103", shownProduct());
    }

    @Test
    public void changingTheExperienceInSettingsReachesTheActivationCheck() throws Exception {
        ApplicationComponent component = AppComponent.component();
        // Built from the same three preferences as the app, so call() reflects any change made
        // through the settings screens.
        BeaconActivationService.ActivateBeaconsCheck check = new BeaconActivationService.ActivateBeaconsCheck(
                component.selectedExperience(), component.setupCompleted(), component.enableBeaconScanning());
        start(null);
        assertTrue(check.call());
        Application application = RuntimeEnvironment.getApplication();
        // Drains the services queued while starting, so the loop further down sees only intents
        // from the experience change.
        while (shadowOf(application).getNextStartedService() != null) {
            // what the start queued
        }

        main.getScreenDisplay().showSettings();
        Fragment settings = screen();
        // Settings holds its sections in a child content frame: tap the experience entry, choose
        // none, then continue.
        tap(shown(settings.getChildFragmentManager(), R.id.content_frame), R.id.experience);
        Fragment experience = shown(settings.getChildFragmentManager(), R.id.content_frame);
        tap(experience, R.id.radio_none);
        tap(experience, R.id.button_continue);

        assertEquals(Constants.EXPERIENCE_TYPE_NONE, component.selectedExperience().get());
        assertFalse(check.call());
        Intent stopBeacons = null;
        // Keeps the last BeaconActivationService start. getBooleanExtra defaults to true, so a
        // missing "enable" extra fails the assertion.
        for (Intent started; (started = shadowOf(application).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(BeaconActivationService.class.getName())) {
                stopBeacons = started;
            }
        }
        assertFalse(stopBeacons.getBooleanExtra("enable", true));
        // After continuing, settings shows its summary again, and its current-experience label
        // must be the experience_labels entry at index EXPERIENCE_TYPE_NONE.
        assertEquals(main.getResources().getStringArray(R.array.experience_labels)[Constants.EXPERIENCE_TYPE_NONE],
                ((android.widget.TextView) shown(settings.getChildFragmentManager(), R.id.content_frame).getView()
                        .findViewById(R.id.text_current_experience)).getText().toString());
    }

    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume before idle() lets queued
        // work run.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
    }

    private Fragment screen() {
        return shown(main.getSupportFragmentManager(), R.id.content_frame);
    }

    private String shownProduct() throws Exception {
        // Waits until the detail fragment is nested in the screen; the id is then read from its
        // arguments rather than from its view.
        await(() -> screen().getChildFragmentManager().findFragmentById(R.id.content_frame) instanceof ProductDetailFragment);
        return screen().getChildFragmentManager().findFragmentById(R.id.content_frame).getArguments().getString("atdw_id");
    }
}
