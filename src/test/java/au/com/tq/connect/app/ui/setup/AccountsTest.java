/*
 * Drives MainActivity under Robolectric through the account flows: registering and then logging
 * out and back in, Google login, password reset, editing details and password, and bookmark sync.
 * Before each test, setupDone marks setup as completed and caches the UserAccount. Each test then
 * builds the activity, through start() or directly, before any screen lookup, because screen(),
 * step() and loginBar() all read the main field. Fragments are found by walking nested child
 * fragment managers: the activity's content frame, then the screen's content frame, then the
 * current step. Results are checked both in the UI and in the account records that app.services()
 * returns.
 */
package au.com.tq.connect.app.ui.setup;

import static au.com.tq.connect.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.app.ui.home.HomeScreenFragment;
import au.com.tq.connect.app.ui.product.ProductDetailFragment;
import au.com.tq.connect.lib.account.UserAccount;
import au.com.tq.connect.lib.db.accessor.ProductMetadataAccessor;
import au.com.tq.connect.testing.ConnectTestRule;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Accounts from the main screen, against the local account service. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * A new rule instance is created for each test; its services() accessor is where the account
     * records, reset codes and bookmarks that the assertions read come from.
     */
    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    /**
     * Stays null until start() or bookmarksFollowTheAccount assigns it, so any helper called
     * before that throws a NullPointerException.
     */
    private MainActivity main;
    private UserAccount userAccount;

    @Before
    public void setupDone() {
        // SetupFlowTest leaves this flag unset and sees MainActivity finish in onCreate, so
        // setting it here lets MainActivity show its own screens.
        AppComponent.component().setupCompleted().set(true);
        // The packaged database is kept (as after the first start).
        AppComponent.component().usingAtdwOnline().set(true);
        // One instance is kept so that each test can read the active user synchronously with
        // toBlocking().first().
        userAccount = AppComponent.component().userAccount();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        start();
        // The register button belongs to the login bar fragment; the registration form is a child
        // of the step that opens after the tap.
        tap(loginBar(), R.id.button_register);
        Fragment form = shown(step().getChildFragmentManager(), R.id.layout_queensland_com_registration);
        type(form, R.id.edit_first_name, "Nina");
        type(form, R.id.edit_last_name, "New");
        type(form, R.id.edit_email, "nina@example.com");
        type(form, R.id.edit_password, "secret12");
        ((CountrySelectFragment) form.getChildFragmentManager().findFragmentById(R.id.country_select)).setSelectedCountry("NZ");
        tap(form, R.id.button_go);
        // A successful registration moves on to MyTripFragment, and skipping it and continuing the
        // next step lands on the home screen.
        await(() -> step() instanceof MyTripFragment);
        tap(step(), R.id.button_skip);
        tap(step(), R.id.button_continue);
        assertTrue(screen() instanceof HomeScreenFragment);
        // The first name is checked in the service's stored record, which shows that the
        // registration reached the service and not just the UI.
        assertEquals("Nina", app.services().account("nina@example.com").get("firstName").getAsString());

        // The account screen is opened through ScreenDisplay rather than through navigation; its
        // details form sits in the step's content frame.
        main.getScreenDisplay().showAccount();
        Fragment details = shown(step().getChildFragmentManager(), R.id.content_frame);
        tap(details, R.id.button_log_out);
        // Logging out first asks for confirmation in the dialog tagged logout_confirm, and the
        // positive button accepts it.
        answer(details.getChildFragmentManager(), "logout_confirm", DialogInterface.BUTTON_POSITIVE);
        // Both conditions are awaited so that the login bar's view is shown before its login
        // button is tapped.
        await(() -> screen() instanceof HomeScreenFragment && loginBar().getView().isShown());
        tap(loginBar(), R.id.button_login);
        Fragment login = shown(step().getChildFragmentManager(), R.id.layout_queensland_com_login);
        type(login, R.id.edit_email, "nina@example.com");
        // This password differs from the registered one, so the service must reject it.
        type(login, R.id.edit_password, "secret13");
        tap(login, R.id.button_go);
        await(() -> dialogMessage(login.getChildFragmentManager(), "authErrorMessage") != null);
        assertEquals(main.getString(R.string.error_invalid_credentials), dialogMessage(login.getChildFragmentManager(), "authErrorMessage"));
        // After a rejected login there is no active user; toBlocking().first() reads the first
        // value the observable emits.
        assertNull(userAccount.getActiveUser().toBlocking().first());

        // The error dialog is dismissed before the retry so that the next error lookup does not
        // find it again.
        answer(login.getChildFragmentManager(), "authErrorMessage", DialogInterface.BUTTON_POSITIVE);
        type(login, R.id.edit_password, "secret12");
        tap(login, R.id.button_go);
        // Reaching ConnectAccountsFragment marks a successful login; the active user's email must
        // then match the registered one.
        await(() -> step() instanceof ConnectAccountsFragment);
        assertEquals("nina@example.com", userAccount.getActiveUser().toBlocking().first().email());
    }

    @Test
    public void logInWithGoogle() throws Exception {
        // The permission is granted before the activity starts so that the Google login step can
        // use the device's accounts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        start();
        tap(loginBar(), R.id.button_login);
        Fragment google = shown(step().getChildFragmentManager(), R.id.layout_google_login);
        find(google.getView().findViewById(R.id.button_google_login), Button.class).performClick();
        await(() -> step() instanceof ConnectAccountsFragment);
        // The expected email is the same account that the other tests log in to with a password.
        assertEquals("visitor@example.com", userAccount.getActiveUser().toBlocking().first().email());
    }

    @Test
    public void passwordResetNeedsTheRightCode() throws Exception {
        start();
        tap(loginBar(), R.id.button_login);
        Fragment login = shown(step().getChildFragmentManager(), R.id.layout_queensland_com_login);
        type(login, R.id.edit_email, "traveller@example.com");
        tap(login, R.id.button_forgot_password);
        Fragment forgot = step();
        tap(forgot, R.id.button_request_reset_code);
        // The reset code is fetched from the service only once the success dialog appears, because
        // by then the request has been handled.
        await(() -> dialogMessage(forgot.getChildFragmentManager(), "success") != null);
        String code = app.services().resetCode("traveller@example.com");
        answer(forgot.getChildFragmentManager(), "success", DialogInterface.BUTTON_POSITIVE);

        Fragment reset = step();
        // Makes the typed code differ from the real one: if the real code is 000000, 000001 is
        // typed, and for any other code 000000 is typed. Either way, the invalid-token path runs.
        type(reset, R.id.edit_confirmation_code, code.equals("000000") ? "000001" : "000000");
        type(reset, R.id.edit_password, "newpass99");
        type(reset, R.id.edit_password_confirm, "newpass99");
        tap(reset, R.id.button_change_password);
        await(() -> dialogMessage(reset.getChildFragmentManager(), "error") != null);
        assertEquals(main.getString(R.string.error_invalid_reset_token), dialogMessage(reset.getChildFragmentManager(), "error"));

        answer(reset.getChildFragmentManager(), "error", DialogInterface.BUTTON_POSITIVE);
        // Only the code is retyped; both password fields still hold the new password typed
        // earlier.
        type(reset, R.id.edit_confirmation_code, code);
        tap(reset, R.id.button_change_password);
        await(() -> dialogMessage(reset.getChildFragmentManager(), "success") != null);
        answer(reset.getChildFragmentManager(), "success", DialogInterface.BUTTON_POSITIVE);
        // A successful reset goes back to the login step, and logging in there with the new
        // password proves that the change took effect.
        Fragment again = shown(step().getChildFragmentManager(), R.id.layout_queensland_com_login);
        type(again, R.id.edit_email, "traveller@example.com");
        type(again, R.id.edit_password, "newpass99");
        tap(again, R.id.button_go);
        await(() -> step() instanceof ConnectAccountsFragment);
    }

    @Test
    public void changedDetailsReachTheService() throws Exception {
        // The login is finished before the activity is built, so the account screen opens for an
        // already active user.
        userAccount.loginWithQldCom("visitor@example.com", "sunshine1").toBlocking().first();
        start();
        main.getScreenDisplay().showAccount();
        Fragment update = step();
        Fragment details = shown(update.getChildFragmentManager(), R.id.content_frame);
        // Waits until the stored first name has been loaded into the field, so the edit replaces
        // the loaded value rather than racing the load.
        await(() -> "Vera".equals(find(details.getView().findViewById(R.id.edit_first_name), EditText.class).getText().toString()));
        type(details, R.id.edit_first_name, "Veronica");
        tap(details, R.id.button_save);
        await(() -> "Veronica".equals(app.services().account("visitor@example.com").get("firstName").getAsString()));

        tap(details, R.id.button_change_password);
        // The password form replaces the details form in the same update fragment's content frame.
        Fragment change = shown(update.getChildFragmentManager(), R.id.content_frame);
        type(change, R.id.edit_old_password, "sunshine1");
        type(change, R.id.edit_new_password, "moonlight2");
        type(change, R.id.edit_confirm_password, "moonlight2");
        tap(change, R.id.button_save);
        // Success is judged only by the password field in the service's account record.
        await(() -> "moonlight2".equals(app.services().account("visitor@example.com").get("password").getAsString()));
    }

    @Test
    public void bookmarksFollowTheAccount() throws Exception {
        // On the account: the hotel and the cruise (not yet in the database).
        userAccount.loginWithQldCom("visitor@example.com", "sunshine1").toBlocking().first();
        // The activity opens on a product through a view intent; setup() drives it through create,
        // start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createProductViewIntent(RuntimeEnvironment.getApplication(), "5a1b00000000000000000103")).setup();
        main = controller.get();
        ProductMetadataAccessor metadata = AppComponent.component().productMetadataAccessor();
        // After login, the account's two bookmarks appear in the local metadata, including the one
        // checked on the next line.
        await(() -> metadata.readBookmarkedProducts().size() == 2);
        assertTrue(metadata.readSingle("5a1b00000000000000000401").isBookmarked);

        await(() -> screen().getChildFragmentManager().findFragmentById(R.id.content_frame) instanceof ProductDetailFragment);
        Fragment detail = screen().getChildFragmentManager().findFragmentById(R.id.content_frame);
        // Bookmarking the opened product raises the local count from two to three.
        tap(detail, R.id.button_bookmark);
        await(() -> metadata.readBookmarkedProducts().size() == 3);
        // The activity is paused and stopped before the service record is checked.
        controller.pause().stop();
        JsonArray expected = new JsonArray();
        expected.add(new JsonPrimitive("5a1b00000000000000000101"));
        expected.add(new JsonPrimitive("5a1b00000000000000000401"));
        expected.add(new JsonPrimitive("5a1b00000000000000000103"));
        // JsonArray equality depends on order, so the account must list the two earlier bookmarks
        // first, followed by the newly added product.
        await(() -> expected.equals(app.services().account("visitor@example.com").getAsJsonArray("bookmarks")));
    }

    private void start() {
        // setup() runs the activity up to resumed, and idle() then lets any queued work run before
        // the test looks for fragments.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private Fragment screen() {
        // The top-level screen is whatever fragment the activity shows in its content frame.
        return shown(main.getSupportFragmentManager(), R.id.content_frame);
    }

    /** The current step inside the login or registration screen. */
    private Fragment step() {
        return shown(screen().getChildFragmentManager(), R.id.content_frame);
    }

    private Fragment loginBar() {
        // Looked up by id without shown(), so this returns null when the current screen has no
        // login bar.
        return screen().getChildFragmentManager().findFragmentById(R.id.fragment_login_bar);
    }
}
