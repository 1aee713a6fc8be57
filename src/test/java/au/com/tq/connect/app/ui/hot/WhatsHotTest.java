/*
 * Robolectric tests of the What's Hot summary, which shows the latest blog post, tweet, YouTube
 * video and event for a region. Each test marks setup as done and builds MainActivity from an
 * intent naming an ATDW region. It then runs the main looper through await until background loads
 * have posted text into the summary's frames. The pager() and page() helpers walk the fragment
 * tree from the WhatsHotScreenFragment to the page opened from a frame. The rule's local services
 * count requests and can have a handler replaced, which one test uses to make YouTube fail.
 */
package au.com.tq.connect.app.ui.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.ui.MainActivity;
import au.com.tq.connect.testing.ConnectTestRule;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Config makes Robolectric use ShadowPackageMonitorCallbacks in place of the class it shadows,
 * for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPackageMonitorCallbacks.class)
public class WhatsHotTest {

    @Rule
    public final ConnectTestRule app = new ConnectTestRule();

    private final Application application = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUpDone() {
        // These flags are written before each test builds its activity, so MainActivity reads them
        // already set when it starts.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean("system_setup_completed", true)
                .putBoolean("using_atdw_online", true)
                .commit();
    }

    @Test
    public void summaryShowsTheLatestOfEachSourceForTwoRegions() throws Exception {
        // Only the region name differs between tests; createWhatsHotRegionIntent turns it into the
        // launch intent.
        openWhatsHotFor("Brisbane Region");

        // The newest post tagged for the region (a newer untagged one exists); the most favourited
        // tweet that is neither a reply nor a retweet (both of which have more favourites).
        await(() -> "Light shows on the river".equals(text(R.id.text_blog_title)));
        assertEquals("The light festival starts next week!", text(R.id.text_twitter_tweet_text));
        assertEquals("Brisbane by the river", text(R.id.text_youtube_title));
        assertEquals("River Lights Festival", text(R.id.text_event_title));

        ((Spinner) activity.findViewById(R.id.spinner_region)).setSelection(3);
        // Spinner position 3 changes the region; waiting for the new blog title means the reload
        // has reached the summary before the other frames are read.
        await(() -> "Hinterland villages".equals(text(R.id.text_blog_title)));
        assertEquals("Markets in the hinterland this weekend.", text(R.id.text_twitter_tweet_text));
        assertEquals("Hinterland drive", text(R.id.text_youtube_title));
        assertEquals("Coast Food & Wine Fair", text(R.id.text_event_title));

        // One bearer token for both timelines.
        assertEquals(2, app.services().requestCount("/twitter/1.1/statuses/user_timeline.json"));
        // Two timeline requests, one per region shown, share a single token request, so the token
        // must be fetched once and reused.
        assertEquals(1, app.services().requestCount("/twitter/oauth2/token"));
    }

    @Test
    public void anEventWithoutImagesIsShownWithoutAThumbnail() throws Exception {
        // The fair's record has no image, so its detail's multimedia list is empty.
        openWhatsHotFor("Sunshine Coast Region");
        await(() -> "Coast Food & Wine Fair".equals(text(R.id.text_event_title)));
        // The frame stays VISIBLE even though the event has no thumbnail.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_event).getVisibility());
    }

    @Test
    public void aFailingSourceLeavesTheOthersShown() throws Exception {
        // The handler is replaced before openWhatsHotFor builds the activity, so the first
        // playlist load already gets HTTP 500; a length of -1 in sendResponseHeaders means no body
        // is sent.
        app.services().handle("/youtube/v3/playlistItems", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        openWhatsHotFor("Brisbane Region");

        await(() -> "Light shows on the river".equals(text(R.id.text_blog_title)));
        // Only the failed source's frame is GONE; the other three stay VISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.frame_youtube).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_blog).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_twitter).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_event).getVisibility());

        // Its page, next to the blog's, shows the error state.
        activity.findViewById(R.id.frame_blog).performClick();
        // Clicking a frame puts a PagerFragment in the screen's content frame; its viewPager field
        // must be set before the page can be changed.
        await(() -> pager() != null && pager().viewPager != null);
        // The pager opens on the clicked blog page, so the test moves to the YouTube position to
        // reach the failed source's page.
        pager().viewPager.setCurrentItem(PagerFragment.PagerAdapter.YOUTUBE_POSITION);
        // page() returns only the user-visible page, so this waits for the YouTube page itself and
        // not an off-screen neighbour. A shown retry button marks the error state.
        await(() -> page(YouTubeVideoFragment.class) != null
                && page(YouTubeVideoFragment.class).loadableContentLayout.findViewById(R.id.button_retry) != null
                && page(YouTubeVideoFragment.class).loadableContentLayout.findViewById(R.id.button_retry).isShown());
    }

    @Test
    public void eachFrameOpensItsPage() throws Exception {
        openWhatsHotFor("Brisbane Region");
        await(() -> "Light shows on the river".equals(text(R.id.text_blog_title)));

        // Each openPage call goes back to the summary before returning, so the next frame can be
        // clicked; the texts equal those the summary showed in
        // summaryShowsTheLatestOfEachSourceForTwoRegions.
        assertEquals("River Lights Festival", openPage(R.id.frame_event, EventFragment.class, R.id.text_title));
        assertEquals("The light festival starts next week!", openPage(R.id.frame_twitter, TwitterFragment.class, R.id.text_tweet_text));
        assertEquals("Brisbane by the river", openPage(R.id.frame_youtube, YouTubeVideoFragment.class, R.id.text_title));
        assertEquals("Light shows on the river", openPage(R.id.frame_blog, BlogPostFragment.class, R.id.text_title));
    }

    /**
     * setup() takes the activity through create, start and resume to visible, so its views can be
     * found right after; the activity field is replaced on each call.
     */
    private void openWhatsHotFor(String atdwRegionName) {
        activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createWhatsHotRegionIntent(application, atdwRegionName)).setup().get();
    }

    /** Taps a frame of the summary, reads a text of the page it opens, and goes back to the summary. */
    private String openPage(int frame, Class<? extends Fragment> page, int textId) throws Exception {
        activity.findViewById(frame).performClick();
        // A non-empty text is the sign that the page's content has loaded; before that the page
        // may exist with no view or an empty TextView.
        await(() -> page(page) != null && page(page).getView() != null
                && ((TextView) page(page).getView().findViewById(textId)).length() > 0);
        String text = ((TextView) page(page).getView().findViewById(textId)).getText().toString();
        // Back pops the pager; waiting until pager() is null makes sure the next click lands on a
        // summary frame and not on the pager.
        activity.onBackPressed();
        await(() -> pager() == null);
        return text;
    }

    private PagerFragment pager() {
        // Stops at the first WhatsHotScreenFragment; when its content frame holds something other
        // than a PagerFragment (the summary), the result is null, as it is when no such screen is
        // attached.
        for (Fragment screen : activity.getSupportFragmentManager().getFragments()) {
            if (screen instanceof WhatsHotScreenFragment) {
                Fragment content = screen.getChildFragmentManager().findFragmentById(R.id.content_frame);
                return content instanceof PagerFragment ? (PagerFragment) content : null;
            }
        }
        return null;
    }

    /** The shown page of the pager, if it is of this type. */
    private <T extends Fragment> T page(Class<T> type) {
        PagerFragment pager = pager();
        // The null check covers a child manager that returns no list; only the page that is both
        // of the type and user-visible counts, since a ViewPager keeps neighbouring pages alive.
        if (pager != null && pager.getChildFragmentManager().getFragments() != null) {
            for (Fragment page : pager.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.getUserVisibleHint()) {
                    return type.cast(page);
                }
            }
        }
        return null;
    }

    private String text(int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Null while the view is not in the layout, so callers compare with the literal on the
        // left, as in "x".equals(text(id)).
        return view == null ? null : view.getText().toString();
    }

    /** Runs the main looper until the condition holds (background loads post their results to it). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 s: run queued looper tasks, test the condition, fail once the
        // deadline has passed, then sleep 20 ms so background threads can move on. A condition
        // that never holds fails only after a false check past the deadline.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
