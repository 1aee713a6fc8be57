/*
 * Checks Facebook check-in at a product: a message post and a photo post after connecting Facebook
 * in settings, no check-in for a product without a Facebook link, and check-ins started from a
 * notification both without and with a session. Sessions come either from the settings screen
 * answered by FacebookLoginStandIn or from Session.openActiveSessionWithAccessToken called
 * directly. Posts are read back from app.services().facebook(). The helpers screen(), detail() and
 * step() walk nested fragment managers, and open() needs controller to be set because it delivers
 * a new intent through it.
 */
package au.com.tq.connect.app.ui.share;

import static au.com.tq.connect.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.app.ui.product.ProductDetailFragment;
import au.com.tq.connect.testing.ConnectTestRule;
import au.com.tq.connect.testing.FacebookLoginStandIn;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook check-in at a product, with Facebook's login answered by its stand-in and the Graph API
 * served by the local stand-in (stubs/server FacebookGraph).
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookCheckInTest {

    /**
     * Product id used in the view and check-in intents.
     */
    private static final String HOTEL = "5a1b00000000000000000101";
    /** The hotel's Facebook page (stubs/server/data/facebook/pages.json), found by its link's name. */
    private static final String HOTEL_PAGE = "200000000000101";
    /** Has no Facebook link. */
    private static final String CAFE = "5a1b00000000000000000103";

    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    /**
     * Set only in tests that call open(); the notification tests keep just main.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setupDone() {
        // As in AccountsTest, setup is marked complete so that MainActivity shows its own screens.
        AppComponent.component().setupCompleted().set(true);
        AppComponent.component().usingAtdwOnline().set(true);
    }

    @Test
    public void aMessageCheckInAndAPhotoCheckInAreStoredByFacebookAndEndInSuccess() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        connectFacebookInSettings();
        open(HOTEL);
        await(this::checkInEnabled);

        tap(detail(), R.id.button_check_in);
        // The no-photo link skips the photo step and goes straight to the message.
        tap(step(), R.id.link_no_photo);
        type(step(), R.id.edit_message, "Sunset on the roof");
        tap(step(), R.id.button_check_in);
        // The first post asks Facebook for permission to publish.
        FacebookLoginStandIn.answerWithToken(main, "local-facebook-publish-token");
        // Success is detected from the toast text, and awaitSuccess clears the toasts so that the
        // second check-in cannot match the first one's toast.
        awaitSuccess();
        JsonObject post = app.services().facebook().posts().get(0);
        assertEquals("feed", post.get("type").getAsString());
        assertEquals(HOTEL_PAGE, post.get("place").getAsString());
        assertEquals("Sunset on the roof", post.get("message").getAsString());

        // The button must be enabled and shown again before the second check-in can start.
        await(this::checkInEnabled);
        tap(detail(), R.id.button_check_in);
        tap(step(), R.id.button_pick_photo);
        // Picking a photo starts an ACTION_GET_CONTENT activity for a result; the test answers it
        // with the file's Uri.
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = photo();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        type(step(), R.id.edit_message, "Pool view");
        tap(step(), R.id.button_check_in);
        awaitSuccess();
        List<JsonObject> posts = app.services().facebook().posts();
        assertEquals(2, posts.size());
        assertEquals("photo", posts.get(1).get("type").getAsString());
        assertEquals(HOTEL_PAGE, posts.get(1).get("place").getAsString());
        assertEquals("Pool view", posts.get(1).get("message").getAsString());
        // The service's byte count must equal the file length, so the whole image was uploaded.
        assertEquals(photo.length(), posts.get(1).get("source_bytes").getAsLong());
    }

    @Test
    public void aProductWithoutAFacebookLinkCannotBeCheckedInTo() throws Exception {
        // The session carries no publish permission, but that does not matter here because the
        // button should stay disabled.
        Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(),
                AccessToken.createFromExistingAccessToken(FacebookLoginStandIn.TOKEN, null, null,
                        AccessTokenSource.WEB_VIEW, Arrays.asList("public_profile", "email")), null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        open(CAFE);
        await(() -> texts(detail().getView()).contains("Old Wharf Cafe"));
        // There is no event to wait for, so the test gives background loading about two seconds
        // (40 rounds of idle plus a 50 ms sleep) before asserting that the button is still
        // disabled.
        for (int i = 0; i < 40; i++) {
            idle();
            Thread.sleep(50);
        }

        assertFalse(checkInEnabled());
    }

    @Test
    public void checkingInFromANotificationWithoutFacebookAsksToConnectIt() throws Exception {
        // No Facebook session is opened, so the check-in intent shows the facebook-required error
        // in the detail's dialog.
        main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createProductCheckInIntent(RuntimeEnvironment.getApplication(), HOTEL)).setup().get();

        await(() -> main.getString(R.string.error_check_in_facebook_required)
                .equals(dialogMessage(detail().getChildFragmentManager(), "dialog")));
        assertFalse(checkInEnabled());
    }

    @Test
    public void aCheckInFromANotificationEndsBackOnTheProductsDetail() throws Exception {
        // This token includes publish_actions, so unlike the first test the post goes through
        // without another login answer.
        Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(),
                AccessToken.createFromExistingAccessToken("local-facebook-publish-token", null, null,
                        AccessTokenSource.WEB_VIEW, Arrays.asList("public_profile", "email", "publish_actions")), null);
        main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createProductCheckInIntent(RuntimeEnvironment.getApplication(), HOTEL)).setup().get();
        // The check-in intent opens FacebookCheckInFragment directly in place of the product
        // detail.
        await(() -> shown(screen().getChildFragmentManager(), R.id.content_frame) instanceof FacebookCheckInFragment);

        tap(step(), R.id.link_no_photo);
        type(step(), R.id.edit_message, "Breakfast on the deck");
        tap(step(), R.id.button_check_in);
        awaitSuccess();

        // Exact class equality is required, so a subclass of ProductDetailFragment would fail.
        assertEquals(ProductDetailFragment.class, shown(screen().getChildFragmentManager(), R.id.content_frame).getClass());
    }

    /** Settings, Facebook: connect, and Facebook's login answers with the visitor's token. */
    private void connectFacebookInSettings() throws Exception {
        ListView drawer = (ListView) main.findViewById(R.id.list);
        ListAdapter entries = drawer.getAdapter();
        // Each drawer entry is built with getView and a null convertView, and any entry whose
        // texts include the settings label is clicked.
        for (int i = 0; i < entries.getCount(); i++) {
            View entry = entries.getView(i, null, drawer);
            if (texts(entry).contains(main.getString(R.string.nav_item_settings))) {
                drawer.performItemClick(entry, i, entries.getItemId(i));
            }
        }
        idle();
        Button connect = (Button) main.findViewById(R.id.button_connect_facebook);
        connect.performClick();
        FacebookLoginStandIn.answerWithToken(main, FacebookLoginStandIn.TOKEN);
        // Once connected, the button is disabled and its label changes, which the next line
        // checks.
        await(() -> !connect.isEnabled());
        assertEquals(main.getString(R.string.button_account_connected), connect.getText().toString());
    }

    /** As from a link to the product: MainActivity is single-top, so the intent comes to it. */
    private void open(String product) throws Exception {
        // The new intent is delivered to the existing activity instead of building another one.
        controller.newIntent(MainActivity.createProductViewIntent(main, product));
        await(() -> detail() != null && detail().getView() != null);
    }

    private void awaitSuccess() throws Exception {
        await(() -> main.getString(R.string.message_check_in_success).equals(ShadowToast.getTextOfLatestToast()));
        // Clears toast history so that a later awaitSuccess cannot match this toast.
        ShadowToast.reset();
    }

    private boolean checkInEnabled() {
        // Guards against a missing detail or view, which is common while the screen is changing.
        View button = detail() == null || detail().getView() == null ? null : detail().getView().findViewById(R.id.button_check_in);
        // True only when the button exists, is shown and is enabled.
        return button != null && button.isShown() && button.isEnabled();
    }

    private Fragment screen() {
        return shown(main.getSupportFragmentManager(), R.id.content_frame);
    }

    private ProductDetailFragment detail() {
        Fragment content = shown(screen().getChildFragmentManager(), R.id.content_frame);
        // Returns null when the content frame holds any other fragment, such as the check-in
        // screen.
        return content instanceof ProductDetailFragment ? (ProductDetailFragment) content : null;
    }

    /** The step the check-in screen shows: the photo, then the message. */
    private Fragment step() {
        Fragment checkIn = shown(screen().getChildFragmentManager(), R.id.content_frame);
        // Fails the test at once if the check-in screen is not the current content.
        assertTrue(checkIn instanceof FacebookCheckInFragment);
        return shown(checkIn.getChildFragmentManager(), R.id.content_frame);
    }

    /** A picture in the app's files, as the gallery hands one. */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pool.png");
        // A 40 by 30 bitmap filled with one opaque colour; PNG compression is lossless, so the
        // quality value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        // try-with-resources closes the stream, so the file is complete before its length is
        // compared with the uploaded byte count.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of a view and the views in it that are visible. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Both checks use the view's own visibility, so hidden or gone groups are not descended
        // into and their texts are left out.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
