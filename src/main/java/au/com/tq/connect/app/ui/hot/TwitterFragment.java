/*
 * Shows a single tweet for a region as a detail page. newInstance() stores the region in the
 * arguments; onCreateView binds the views and shows a loading state, onActivityCreated asks the
 * presenter to load that region unless hasInitialized is set, and the presenter reports back
 * through onLoading, onError or onDetail. onDetail fills the views, wires the open button and the
 * links in the text, then hands the share text and URL to the share menu helper and invalidates
 * the menu so the share action is rebuilt. picasso and shareMenuHelper are set through injectSelf
 * and must be present before the menu or detail callbacks run.
 */
package au.com.tq.connect.app.ui.hot;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.content.ExceptionMessageResolver;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.common.android.content.Intents;
import au.com.tq.connect.common.android.content.Twitter;
import au.com.tq.connect.common.android.text.ListenableClickableSpan;
import au.com.tq.connect.common.android.text.ListenableLinkify;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.twitter.entity.Media;
import au.com.tq.connect.twitter.entity.Tweet;
import au.com.tq.connect.twitter.entity.Url;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import nucleus.factory.RequiresPresenter;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@RequiresPresenter(TweetPresenter.class)
public final class TwitterFragment
        extends PresenterFragment<TwitterFragment.Injector, WhatsHotDetailView<Tweet>, TweetPresenter>
        implements WhatsHotDetailView<Tweet> {

    /**
     * Implemented by the screen's component; injectSelf calls it to fill this fragment's injected
     * fields.
     */
    public interface Injector {
        void inject(TwitterFragment fragment);
    }

    /**
     * The "region" key must match the reads in onActivityCreated and onDetail, both of which
     * expect the argument to be present.
     */
    public static TwitterFragment newInstance(Region region) {
        TwitterFragment fragment = new TwitterFragment();
        Bundle args = new Bundle();
        args.putParcelable("region", region);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These view fields are filled by the view injector in onCreateView and set back to null in
     * onDestroyView, so they are usable only while the view exists.
     */
    protected LoadableContentLayout loadableContentLayout;

    protected ImageView imageView;

    protected TextView accountNameTextView;

    protected TextView accountHandleTextView;

    protected TextView dateTextView;

    protected TextView tweetTextView;

    protected TextView placeTextView;

    protected Button openInTwitterButton;

    /**
     * Prints tweet creation times as abbreviated month and day, for example "Mar 5", with no year.
     */
    final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("MMM d");

    ShareMenuHelper shareMenuHelper;
    Picasso picasso;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the options menu callbacks below are not called, so the share items would
        // not be added and the filter item not hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_twitter, container, false);
        ButterKnife.inject(this, view);

        // The loading view stays until the presenter calls onDetail or onError; the retry click
        // switches back to it and asks the presenter to reload.
        loadableContentLayout.showLoadingView();
        loadableContentLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadableContentLayout.showLoadingView();

                getPresenter().reload();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields once the view hierarchy is gone.
        ButterKnife.reset(this);
    }

    @Override
    protected void injectSelf() {
        // Delegates to the screen component's Injector method, which fills the injected fields
        // such as picasso and shareMenuHelper.
        component().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTracker().trackScreenView("Hot 5 Item Twitter");

        // Starts the load only while hasInitialized is false, so repeated calls do not request the
        // region again.
        if(!hasInitialized) {
            getPresenter().loadForRegion((Region)getArguments().getParcelable("region"));
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The event action is set before the helper builds its menu, so shares from this page are
        // tracked under this name.
        shareMenuHelper.setEventAction("Share Hot Twitter");
        shareMenuHelper.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        shareMenuHelper.onPrepareOptionsMenu(menu);
        // Hides the filter item each time the menu is prepared, so it never shows on this page.
        menu.findItem(R.id.menu_filter).setVisible(false);
    }

    @Override
    public void onLoading() {
        loadableContentLayout.showLoadingView();
    }

    @Override
    public void onError(Throwable error) {
        // The resolver turns the error into display text; a network-unavailable error gets the
        // message specific to this section.
        ExceptionMessageResolver messageResolver = new ExceptionMessageResolver(getActivity());
        messageResolver.setNetworkUnavailableMessage(R.string.error_internet_required_hot5);

        loadableContentLayout.showRetryView(messageResolver.resolve(error));
    }

    @Override
    public void onDetail(final Tweet tweet) {
        Region region = getArguments().getParcelable("region");

        // The button background is chosen from the region's atdwRegionName.
        openInTwitterButton.setBackgroundResource(UiConstants.hotButtonDrawableForAtdwRegionName(region.atdwRegionName()));

        loadableContentLayout.showContentView();

        // Only the first media entity and the first URL entity are used; a null or empty list
        // leaves the matching variable null.
        Media firstMediaEntity = null;
        if(tweet.entities.media != null && tweet.entities.media.size() > 0) {
            firstMediaEntity = tweet.entities.media.get(0);
        }

        Url firstUrlEntity = null;
        if(tweet.entities.urls != null && tweet.entities.urls.size() > 0) {
            firstUrlEntity = tweet.entities.urls.get(0);
        }

        // With no image, any pending load into this view is cancelled and the bitmap cleared so an
        // earlier image cannot appear, and the view is hidden.
        if(firstMediaEntity != null && !TextUtils.isEmpty(firstMediaEntity.mediaUrl)) {
            picasso.load(Strings.encodeSpacesInUrl(firstMediaEntity.mediaUrl)).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            picasso.cancelRequest(imageView);
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
        }

        accountNameTextView.setText(tweet.user.name);
        accountHandleTextView.setText("@" + tweet.user.screenName);
        dateTextView.setText(dateFormatter.print(tweet.createdAt));
        // The tweet text is parsed as HTML, so entities such as &amp; are shown decoded.
        tweetTextView.setText(Html.fromHtml(tweet.text));
        if(tweet.place != null && !TextUtils.isEmpty(tweet.place.fullName)) {
            placeTextView.setText(tweet.place.fullName);
        } else {
            // Without a place name the view is hidden rather than left blank.
            placeTextView.setVisibility(View.GONE);
        }

        // Copied into a final local so the click listener can read it.
        final Url capturedUrl = firstUrlEntity;
        openInTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTracker().trackEvent("External Links",
                        "Open External URL",
                        Twitter.twitterTweetUrl(tweet.user.screenName, tweet.id));
                // The first URL entity's url is passed when there is one, otherwise null.
                startActivity(Intents.createTwitterTweetIntent(getActivity(),
                        tweet.id,
                        capturedUrl != null ? capturedUrl.url : null,
                        tweet.user.screenName));
            }
        });

        // Web URLs in the tweet text become clickable spans; each click is tracked with the
        // clicked text and opened through a URL intent.
        ListenableLinkify.addListenableLinks(tweetTextView, Linkify.WEB_URLS, new ListenableClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget, String clickedText) {
                getTracker().trackEvent("External Links", "Open External URL", clickedText);
                startActivity(Intents.createUrlIntent(clickedText));
            }
        });

        String shareUrl = firstUrlEntity != null && !TextUtils.isEmpty(firstUrlEntity.url) ? firstUrlEntity.url : String.format("http://twitter.com/%s/status/%s", tweet.user.screenName, tweet.id);

        shareMenuHelper.setShareText(tweet.text);
        shareMenuHelper.setEventData(shareUrl);
        // Invalidating runs onPrepareOptionsMenu again, so the helper's menu picks up the new
        // share text and event data.
        getActivity().invalidateOptionsMenu();
    }
}
