/*
 * Launches the app as a new user and walks SetupActivity's steps: the intro, then skipping,
 * registering with a trip, or logging in with Facebook, then location and experience choices.
 * Every test begins with startSetup(), either directly or through registerDuringSetup(), which
 * sets the setup field that step() and the assertions use. Dialogs are found and answered by their
 * tags. The checks cover stored preferences, the trip saved on the service's account and, through
 * homeShowsAfterSetup, the home screen that MainActivity shows once setup finishes.
 */
package au.com.tq.connect.app.ui.setup;

import static au.com.tq.connect.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.prefs.Constants;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.app.ui.home.HomeScreenFragment;
import au.com.tq.connect.testing.ConnectTestRule;
import au.com.tq.connect.testing.FacebookLoginStandIn;

import com.google.gson.JsonObject;
import com.squareup.timessquare.CalendarPickerView;

import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new user's first start, through each branch of SetupActivity. */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    /**
     * Assigned by startSetup() from the intent that MainActivity started.
     */
    private SetupActivity setup;

    @Test
    public void skippedSetupEndsOnHomeWithTheChosenExperience() throws Exception {
        startSetup();
        // Skipping the account step leads straight to the location and experience steps.
        tap(step(), R.id.button_skip);
        leaveLocationOffAndChoose(R.id.radio_partial_experience);

        // Both preferences are read after the final continue, so these assertions check what the
        // finished setup stored.
        assertTrue(AppComponent.component().setupCompleted().get());
        assertEquals(Constants.EXPERIENCE_TYPE_PARTIAL, AppComponent.component().selectedExperience().get());
        assertTrue(homeShowsAfterSetup());
    }

    @Test
    public void registeringOnTheWayStoresTheTrip() throws Exception {
        MyTripFragment trip = registerDuringSetup();
        ((CheckBox) ((ListView) trip.getView().findViewById(R.id.list_regions)).getChildAt(1).findViewById(R.id.check_selected)).performClick();
        // Dates are relative to today, so the stored values change from run to run and the
        // expected strings are computed the same way.
        chooseDate(trip, R.id.button_start_date, new LocalDate().plusDays(10));
        chooseDate(trip, R.id.button_end_date, new LocalDate().plusDays(20));
        tap(trip, R.id.button_done);
        await(() -> step() instanceof ConnectAccountsFragment);

        // Reads the first trip in the account's trips array on the service.
        JsonObject stored = app.services().account("nina@example.com").getAsJsonArray("trips").get(0).getAsJsonObject();
        assertEquals("Gold Coast Region", stored.get("destinations").getAsString());
        assertEquals(new LocalDate().plusDays(10).toString(), stored.get("startDate").getAsString());
        assertEquals(new LocalDate().plusDays(20).toString(), stored.get("endDate").getAsString());
        tap(step(), R.id.button_continue);
        assertTrue(step() instanceof ServicesDetectFragment);
    }

    @Test
    public void tripStartingAfterItsEndIsRefused() throws Exception {
        // The start date comes ten days after the end date, which must be refused.
        MyTripFragment trip = registerDuringSetup();
        chooseDate(trip, R.id.button_start_date, new LocalDate().plusDays(20));
        chooseDate(trip, R.id.button_end_date, new LocalDate().plusDays(10));
        tap(trip, R.id.button_done);

        assertEquals(setup.getString(R.string.error_trip_start_after_end), dialogMessage(trip.getChildFragmentManager(), "tripError"));
        assertTrue(step() instanceof MyTripFragment);
        // A refused trip is never sent, so the account has no trips member at all.
        assertNull(app.services().account("nina@example.com").get("trips"));
    }

    @Test
    public void loggingInWithFacebookOnTheWayEndsOnHome() throws Exception {
        startSetup();
        tap(step(), R.id.button_login);
        tap(step().getChildFragmentManager().findFragmentById(R.id.layout_facebook_login), R.id.button_facebook_login);
        // Answers the Facebook login with the shared token; the active user checked below is the
        // account tied to it.
        FacebookLoginStandIn.answerWithToken(setup, FacebookLoginStandIn.TOKEN);
        await(() -> step() instanceof ConnectAccountsFragment);

        assertEquals("visitor@example.com", AppComponent.component().userAccount().getActiveUser().toBlocking().first().email());
        tap(step(), R.id.button_continue);
        leaveLocationOffAndChoose(R.id.radio_full_experience);
        assertTrue(homeShowsAfterSetup());
    }

    /** Launches the app as Android does: MainActivity, which hands a new user over to setup. */
    private void startSetup() {
        // An activity that finishes in onCreate is not started; it goes straight to destroy.
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        // The intent that MainActivity started is taken from the shadow application, so
        // SetupActivity receives exactly what MainActivity passed on.
        setup = Robolectric.buildActivity(SetupActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
        IntroFragment intro = (IntroFragment) step();
        ((ViewPager) intro.getView().findViewById(R.id.pager)).setCurrentItem(4);
        tap(intro, R.id.button_continue);
    }

    private MyTripFragment registerDuringSetup() throws Exception {
        startSetup();
        tap(step(), R.id.button_register);
        // Looked up by id without shown(), inside the step reached by the register button.
        Fragment form = step().getChildFragmentManager().findFragmentById(R.id.layout_queensland_com_registration);
        type(form, R.id.edit_first_name, "Nina");
        type(form, R.id.edit_last_name, "New");
        type(form, R.id.edit_email, "nina@example.com");
        type(form, R.id.edit_password, "secret12");
        ((CountrySelectFragment) form.getChildFragmentManager().findFragmentById(R.id.country_select)).setSelectedCountry("NZ");
        tap(form, R.id.button_go);
        await(() -> step() instanceof MyTripFragment);
        // Lays the region list out, as a screen would.
        View screen = setup.getWindow().getDecorView();
        // Without a measured and laid-out window, the ListView creates no child rows and
        // getChildAt would return null; the 800 by 1280 sizes are exact specs.
        screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 800, 1280);
        return (MyTripFragment) step();
    }

    private void chooseDate(Fragment trip, int button, LocalDate date) {
        tap(trip, button);
        // The calendar dialog is tagged tripCalendar in the trip fragment's own manager, not its
        // child manager.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) trip.getFragmentManager().findFragmentByTag("tripCalendar")).getDialog();
        find(dialog.getWindow().getDecorView(), CalendarPickerView.class).selectDate(date.toDate());
        // Confirming with the positive button applies the chosen date, and idle() lets the trip
        // fragment update before the next tap.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void leaveLocationOffAndChoose(int experience) {
        Fragment location = step();
        tap(location, R.id.button_continue);
        // Location services are off: the app offers their settings; the user leaves them off.
        answer(location.getChildFragmentManager(), "enableLocationPrompt", DialogInterface.BUTTON_NEGATIVE);
        Fragment experienceStep = step();
        tap(experienceStep, experience);
        tap(experienceStep, R.id.button_continue);
        // One more continue, on the step after the experience step, finishes setup.
        tap(step(), R.id.button_continue);
    }

    private boolean homeShowsAfterSetup() {
        // Setup must finish; the next started intent is then used to build MainActivity, whose
        // content frame should show home.
        assertTrue(setup.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
        return shown(main.getSupportFragmentManager(), R.id.content_frame) instanceof HomeScreenFragment;
    }

    private Fragment step() {
        // SetupActivity places each step directly in android.R.id.content.
        return shown(setup.getSupportFragmentManager(), android.R.id.content);
    }
}
