/*
 * Shows the Hot 5 summary screen, with one tile each for a blog post, a YouTube video, a tweet, an
 * event and an Instagram item in a chosen region. onActivityCreated finds or adds a child region
 * picker and subscribes to its selections, each of which goes to
 * SummaryPresenter.loadSummaryForRegion. The presenter answers through onLoading, onWhatsHot and
 * onWhatsHotError, which move the LoadableContentLayout between its loading, content and retry
 * states. A connectivity receiver, registered and unregistered together with the view, reloads on
 * reconnect and shows a banner when offline. Tile clicks go to the host, together with the
 * presenter's region.
 */
package au.com.tq.connect.app.ui.hot;

import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.content.ExceptionMessageResolver;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.app.ui.region.RegionSelectFragment;
import au.com.tq.connect.app.util.Dates;
import au.com.tq.connect.app.util.NetworksStateReceiver;
import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.blog.entity.Post;
import au.com.tq.connect.common.android.reactivex.SubscriptionUtils;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.lib.WhatsHot;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.twitter.entity.Tweet;
import au.com.tq.connect.youtube.entity.PlaylistItem;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import nucleus.factory.RequiresPresenter;

import org.joda.time.format.DateTimeFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * RequiresPresenter has the presenter framework create a SummaryPresenter for this fragment.
 * ParentRequires names HostProtocol, the type onItemClick casts the host to.
 */
@RequiresPresenter(SummaryPresenter.class)
@ParentRequires(SummaryFragment.HostProtocol.class)
public final class SummaryFragment
    extends PresenterFragment<SummaryFragment.Injector, SummaryView, SummaryPresenter>
    implements SummaryView, NetworksStateReceiver.NetworkStateReceiverListener
{
    /**
     * Filled in by SummaryFragment_MembersInjector when injectSelf runs; used to load the tile
     * thumbnails.
     */
    @Inject protected Picasso picasso;

    /**
     * Starts in the loading state; only onWhatsHot switches it to content, and only
     * onWhatsHotError switches it to retry.
     */
    @InjectView(R.id.content) LoadableContentLayout loadableContentLayout;
    @InjectView(R.id.image_event_thumbnail) ImageView eventThumbnailImageView;
    @InjectView(R.id.text_event_title) TextView eventTitleTextView;
    @InjectView(R.id.text_event_date_range) TextView eventDateRangeTextView;
    @InjectView(R.id.image_instagram_thumbnail) ImageView instagramThumbnailImageView;
    @InjectView(R.id.image_blog) ImageView blogThumbnailImageView;
    @InjectView(R.id.text_blog_title) TextView blogTitleTextView;
    @InjectView(R.id.image_youtube) ImageView youtubeThumbnailImageView;
    @InjectView(R.id.text_youtube_title) TextView youTubeTitleTextView;
    @InjectView(R.id.text_twitter_account_name) TextView twitterAccountNameTextView;
    @InjectView(R.id.text_twitter_account_handle) TextView twitterAccountHandleTextView;
    @InjectView(R.id.text_twitter_tweet_date) TextView twitterTweetDateTextView;
    @InjectView(R.id.text_twitter_tweet_text) TextView twitterTweetContentTextView;

    /**
     * Tile containers: each gets the translucent background, is shown or hidden per item and is a
     * click target routed to onItemClick.
     */
    @InjectView(R.id.frame_youtube) View youTubeView;
    @InjectView(R.id.frame_event) View eventView;
    @InjectView(R.id.frame_twitter) View twitterView;
    @InjectView(R.id.frame_blog) View blogView;
    @InjectView(R.id.frame_instagram) View instagramView;

    /**
     * Offline banner, shown by networkUnavailable and hidden by networkAvailable.
     */
    @InjectView(R.id.text_image_error_message) protected TextView notConnectedImageTextView;

    /**
     * Subscription to the child picker's region selections, kept so onDestroy can release it.
     */
    private Subscription regionSelectionSubscription = null;
    /**
     * A fresh receiver is created in each onCreateView and unregistered in the matching
     * onDestroyView, so each view has one registration.
     */
    private NetworksStateReceiver broadcastReceiver = null;

    /**
     * With no arguments, onActivityCreated finds no region and the picker starts on the current
     * region.
     */
    public static SummaryFragment newInstance()
    {
        return new SummaryFragment();
    }

    /**
     * The region is stored under the same key onActivityCreated reads. A null or empty value
     * behaves like the no-argument form.
     */
    public static SummaryFragment newInstance(String region)
    {
        Bundle arguments = new Bundle();
        arguments.putString("region", region);

        SummaryFragment fragment = new SummaryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_whatshot_summary, container, false);
        // Must run before loadableContentLayout is used below, since it is the call that fills
        // that field.
        ButterKnife.inject(this, view);
        broadcastReceiver = new NetworksStateReceiver();
        broadcastReceiver.addListener(this);
        // Registration goes through the activity, so onDestroyView must unregister through it as
        // well. CONNECTIVITY_ACTION is a sticky broadcast, so the current state may reach the
        // receiver as soon as it is registered.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        loadableContentLayout.showLoadingView();
        // The retry button restarts the presenter's load for the region it already holds.
        loadableContentLayout.setOnRetryClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hide the retry view and show the loading view
                loadableContentLayout.showLoadingView();

                // Attempt to reload data
                getPresenter().reload();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // ButterKnife.reset nulls every bound view, so nothing may touch them after this point.
        super.onDestroyView();
        ButterKnife.reset(this);
        // Detaching here matters because networkAvailable and networkUnavailable use views that
        // reset has just nulled.
        broadcastReceiver.removeListener(this);
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void injectSelf()
    {
        // Runs the Injector's inject on this fragment, which is how picasso gets its value.
        component().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getTracker().trackScreenView("Hot 5");

        FragmentManager fm = getChildFragmentManager();
        // The picker lives in a child container, and the child manager restores it after
        // recreation, so it is looked up before a new one is made.
        RegionSelectFragment regionSelectionFragment = (RegionSelectFragment) fm.findFragmentById(R.id.region_select_frame);
        // A new picker is added only when both conditions hold; an existing picker, or
        // hasInitialized being set, means none is added.
        if (!hasInitialized && (regionSelectionFragment == null))
        {
            // Bundle.getString returns null for a missing key; TextUtils.isEmpty treats null the
            // same as empty.
            String region = "";
            if (getArguments() != null)
                region = getArguments().getString("region");

            // A region passed through newInstance(region) opens the picker on that region;
            // otherwise the picker follows the current region.
            if (!TextUtils.isEmpty(region))
                regionSelectionFragment = RegionSelectFragment.newInstanceForRegion(region, true);
            else
                regionSelectionFragment = RegionSelectFragment.newInstanceForCurrentRegion();

            // commit only schedules the add; the same picker instance is subscribed to below
            // without waiting for the transaction.
            fm.beginTransaction()
                .add(R.id.region_select_frame, regionSelectionFragment)
                .commit();
        }

        if (regionSelectionFragment != null)
        {
            // Each selected region arrives on the main thread and goes to the presenter, which
            // ignores a region equal to the one it holds. If no picker was found or created, no
            // subscription is made and nothing loads from here.
            regionSelectionSubscription = regionSelectionFragment.getRegionSelectionObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Region>()
                {
                    @Override
                    public void call(Region region)
                    {
                        getPresenter().loadSummaryForRegion(region);
                    }
                });
        }
    }

    @Override
    public void networkAvailable()
    {
        Log.e("network connected", "connected");
        // Coming back online clears the banner and forces a fresh load, even when data is already
        // shown. The loading view stays until the presenter answers.
        notConnectedImageTextView.setVisibility(View.GONE);
        loadableContentLayout.showLoadingView();
        getPresenter().reload();
    }

    @Override
    public void networkUnavailable()
    {
        Log.e("network not connected","not connected");
        // Going offline shows the loading view under the banner, and neither cancels nor restarts
        // the presenter's load.
        loadableContentLayout.showLoadingView();
        notConnectedImageTextView.setVisibility(View.VISIBLE);
        notConnectedImageTextView.setText(getString(R.string.error_internet_required_hot5));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops region selections from reaching the presenter once the fragment is destroyed.
        SubscriptionUtils.unsubscribe(regionSelectionSubscription);
    }

    @OnClick({R.id.frame_youtube, R.id.frame_event, R.id.frame_twitter, R.id.frame_blog, R.id.frame_instagram})
    public void onItemClick(View view)
    {
        // The host is looked up on each click. The region is passed as is, and it stays null until
        // a region has been selected or restored.
        HostProtocol hostProtocol = Fragments.castHost(this, HostProtocol.class);
        // Ids not listed fall through with no action; only the five frame ids are bound to this
        // method.
        switch (view.getId())
        {
            case R.id.frame_event:
                hostProtocol.onEventSelected(getPresenter().region);
                break;
            case R.id.frame_instagram:
                hostProtocol.onInstagramSelected(getPresenter().region);
                break;
            case R.id.frame_twitter:
                hostProtocol.onTwitterSelected(getPresenter().region);
                break;
            case R.id.frame_youtube:
                hostProtocol.onYouTubeSelected(getPresenter().region);
                break;
            case R.id.frame_blog:
                hostProtocol.onBlogSelected(getPresenter().region);
                break;
        }
    }

    /**
     * Each section is filled only when its item is present, and its frame is hidden otherwise, so
     * a missing item never shows old content.
     */
    @Override public void onWhatsHot(WhatsHot whatsHot)
    {
        loadableContentLayout.showContentView();
        // setting background colors
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            loadableContentLayout.setBackgroundColor(getResources()
                    .getColor(R.color.background_action_bar, getActivity().getTheme()));
        } else {
            loadableContentLayout.setBackgroundColor(getResources()
                    .getColor(R.color.background_action_bar));
        }

        // The colour is black, with an alpha taken from the constant's decimal digits parsed in
        // base 16. It is applied to every tile frame.
        int color = Color.argb(Integer.parseInt(String.valueOf(UiConstants.REGION_BACKGROUND_DARKNESS_PERCENTAGE), 16), 0, 0, 0);
        youTubeView.setBackgroundColor(color);
        eventView.setBackgroundColor(color);
        twitterView.setBackgroundColor(color);
        blogView.setBackgroundColor(color);
        instagramView.setBackgroundColor(color);
        // The Instagram frame is hidden on every result, after its colour is set, and nothing
        // below shows it again.
        instagramView.setVisibility(View.GONE);

        Post blogPost = whatsHot.getBlogPost();
        if (blogPost != null)
        {
            // Blog titles may contain HTML markup and entities, so they are rendered through
            // Html.fromHtml.
            blogTitleTextView.setText(Html.fromHtml(blogPost.title));
            picasso.load(blogPost.featuredImage).into(blogThumbnailImageView);
        }

        blogView.setVisibility(blogPost != null ? View.VISIBLE : View.GONE);

        PlaylistItem youTubeVideo = whatsHot.getYouTubeVideo();
        if (youTubeVideo != null)
        {
            // Uses the medium thumbnail, whose URL passes through Strings.encodeSpacesInUrl before
            // Picasso loads it.
            picasso.load(Strings.encodeSpacesInUrl(youTubeVideo.snippet.thumbnails.medium.url))
                .into(youtubeThumbnailImageView);
            youTubeTitleTextView.setText(youTubeVideo.snippet.title);
        }

        youTubeView.setVisibility(youTubeVideo != null ? View.VISIBLE : View.GONE);

        Tweet tweet = whatsHot.getTweet();
        if (tweet != null)
        {
            twitterAccountNameTextView.setText(tweet.user.name);
            // A screenName of "abc" is shown as "@abc".
            twitterAccountHandleTextView.setText("@" + tweet.user.screenName);
            // The pattern "MMM d" prints the abbreviated month and the day with no year, for
            // example "Mar 5" in an English locale.
            twitterTweetDateTextView.setText(DateTimeFormat.forPattern("MMM d").print(tweet.createdAt));
            twitterTweetContentTextView.setText(Html.fromHtml(tweet.text));
        }

        twitterView.setVisibility(tweet != null ? View.VISIBLE : View.GONE);

        ProductDetail event = whatsHot.getEvent();
        if(event != null) {
            // Only the first multimedia entry is used; an empty list gives null.
            String imgUrl = event.multimedia.isEmpty() ? null : event.multimedia.get(0).serverPath;

            // When the path is missing or empty, any pending Picasso load into this view is
            // cancelled and the image cleared. That way a previous event's image cannot appear
            // later.
            if (!TextUtils.isEmpty(imgUrl))
            {
                picasso.load(Strings.encodeSpacesInUrl(imgUrl)).into(eventThumbnailImageView);
            }
            else
            {
                picasso.cancelRequest(eventThumbnailImageView);
                eventThumbnailImageView.setImageBitmap(null);
            }

            eventTitleTextView.setText(event.productName);
            eventDateRangeTextView.setText(Dates.getDateRangeDisplayText(event.frequencyStartDate, event.frequencyEndDate,
                    Dates.DATE_SHORT_MONTH_FORMAT, Dates.DATE_SHORT_MONTH_NO_YEAR_FORMAT, true));
        }

        eventView.setVisibility(event != null ? View.VISIBLE: View.GONE);

    }

    @Override public void onWhatsHotError(Throwable error)
    {
        Timber.e(error, "Error loading Hot 5 data.");
        // The resolver turns the throwable into a message. Network-unavailable errors get the Hot
        // 5 text, the same text the offline banner uses.
        final ExceptionMessageResolver messageResolver = new ExceptionMessageResolver(getActivity());
        messageResolver.setNetworkUnavailableMessage(R.string.error_internet_required_hot5);
        // The retry button leads back to reload through the listener set in onCreateView.
        loadableContentLayout.showRetryView(messageResolver.resolve(error));
    }

    @Override public void onLoading()
    {
        // Called by the presenter just before it starts loading a newly selected region.
        loadableContentLayout.showLoadingView();
    }

    /**
     * Type whose inject injectSelf calls to fill this fragment's injected fields.
     */
    public interface Injector
    {
        void inject(SummaryFragment fragment);
    }

    /**
     * Host-side navigation for tile clicks. Each method receives the presenter's region, which may
     * be null.
     */
    public interface HostProtocol
    {
        void onBlogSelected(Region region);

        void onYouTubeSelected(Region region);

        void onTwitterSelected(Region region);

        void onInstagramSelected(Region region);

        void onEventSelected(Region region);
    }

}
