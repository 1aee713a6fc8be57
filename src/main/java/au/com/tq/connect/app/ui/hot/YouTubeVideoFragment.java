/*
 * Shows one YouTube playlist item for a region as a screen with loading, retry and content states.
 * A Region goes in through newInstance's arguments, and the presenter is asked to load for it once
 * the activity exists. The presenter then calls back onLoading, onError or onDetail. onDetail
 * fills the views and makes the thumbnail open the video, either in the YouTube player or as a
 * URL. It also turns description links into clickable links and hands the video URL to the share
 * menu before the options menu is rebuilt.
 */
package au.com.tq.connect.app.ui.hot;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.content.ExceptionMessageResolver;
import au.com.tq.connect.common.android.content.Intents;
import au.com.tq.connect.common.android.content.YouTube;
import au.com.tq.connect.common.android.text.ListenableClickableSpan;
import au.com.tq.connect.common.android.text.ListenableLinkify;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.youtube.entity.PlaylistItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import nucleus.factory.RequiresPresenter;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Declares YouTubePresenter as this view's presenter; the getPresenter() calls below reach it for
 * the first load and for retries.
 */
@RequiresPresenter(YouTubePresenter.class)
public final class YouTubeVideoFragment extends PresenterFragment<YouTubeVideoFragment.Injector, WhatsHotDetailView<PlaylistItem>, YouTubePresenter>
        implements WhatsHotDetailView<PlaylistItem> {
    public interface Injector {
        void inject(YouTubeVideoFragment fragment);
    }

    /**
     * The region is stored under the key "region", and onActivityCreated reads the same key back,
     * so both places must use the same key.
     */
    public static YouTubeVideoFragment newInstance(Region region) {
        YouTubeVideoFragment instance = new YouTubeVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("region", region);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Set by dependency injection through injectSelf, before any menu or detail callback uses
     * them.
     */
    @Inject Picasso picasso;
    @Inject ShareMenuHelper shareMenuHelper;

    /**
     * Bound in onCreateView and nulled in onDestroyView; the presenter callbacks below dereference
     * them directly.
     */
    @InjectView(R.id.loadable_content_layout) protected LoadableContentLayout loadableContentLayout;
    @InjectView(R.id.image_thumbnail) protected ImageView imageThumbnail;
    @InjectView(R.id.image_play) protected ImageView imagePlayButton;
    @InjectView(R.id.text_title) protected TextView titleTextView;
    @InjectView(R.id.text_date) protected TextView dateTextView;
    @InjectView(R.id.text_description) protected TextView descriptionTextView;

    /**
     * Formats the publish time as full month name, day without padding and four-digit year, and
     * onDetail puts it after "Published on ".
     */
    final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("MMMM d, yyyy");

    @Override protected void injectSelf() {
        component().inject(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu are not invoked, and the
        // share item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_youtube, container, false);
        ButterKnife.inject(this, v);
        // The layout starts in the loading state until the presenter reports an error or a result.
        loadableContentLayout.showLoadingView();
        loadableContentLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Switches back to loading before reload so the retry view disappears at once. The
                // presenter then answers with onError or onDetail again.
                loadableContentLayout.showLoadingView();
                getPresenter().reload();
            }
        });
        return v;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields because the fragment can outlive its view.
        ButterKnife.reset(this);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTracker().trackScreenView("Hot 5 Item YouTube");
        // Loading is requested only while hasInitialized is false, so the presenter is not asked
        // to load the region again when it is already set.
        if (!hasInitialized) {
            getPresenter().loadForRegion((Region) getArguments().getParcelable("region"));
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The event action is set before the helper builds the menu, so share tracking for this
        // screen uses this label.
        shareMenuHelper.setEventAction("Share Hot YouTube");
        shareMenuHelper.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        shareMenuHelper.onPrepareOptionsMenu(menu);
        // The inflated menu must contain menu_filter, because findItem returns null when it does
        // not and setVisible would then throw.
        menu.findItem(R.id.menu_filter).setVisible(false);
    }

    @Override public void onLoading() {
        loadableContentLayout.showLoadingView();
    }

    @Override public void onError(Throwable e) {
        // Uses a message specific to this screen for a missing network and the resolver's default
        // text for other errors. The message is shown in the retry view, and its retry click
        // reloads.
        ExceptionMessageResolver messageResolver = new ExceptionMessageResolver(getActivity());
        messageResolver.setNetworkUnavailableMessage(R.string.error_internet_required_hot5);
        loadableContentLayout.showRetryView(messageResolver.resolve(e));
    }

    @Override
    public void onDetail(final PlaylistItem item) {
        loadableContentLayout.showContentView();
        // Spaces in the thumbnail URL are encoded before Picasso loads it, and snippet, thumbnails
        // and medium must all be non-null.
        picasso.load(Strings.encodeSpacesInUrl(item.snippet.thumbnails.medium.url)).into(imageThumbnail);
        imageThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String videoId = item.snippet.resourceId.videoId;
                String youTubeUrl = YouTube.getVideoUrl(videoId);
                getTracker().trackEvent("External Links", "Open External URL", youTubeUrl);
                // The click is tracked with the web URL in both cases. If the YouTube app can
                // resolve a play intent, the video opens in its standalone player by id. Otherwise
                // the web URL is opened through a generic URL intent.
                if (YouTubeIntents.canResolvePlayVideoIntent(getActivity())) {
                    startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", videoId));
                }
                else {
                    startActivity(Intents.createUrlIntent(youTubeUrl));
                }
            }
        });
        // The play overlay is made visible here, once an item is bound.
        imagePlayButton.setVisibility(View.VISIBLE);
        titleTextView.setText(item.snippet.title);
        dateTextView.setText(String.format("Published on %s", dateFormatter.print(item.snippet.publishedAt)));
        descriptionTextView.setText(item.snippet.description);

        // Linkify
        ListenableLinkify.addListenableLinks(descriptionTextView, Linkify.WEB_URLS, new ListenableClickableSpan.OnClickListener() {
            @Override public void onClick(View widget, String clickedText) {
                getTracker().trackEvent("External Links", "Open External URL", clickedText);
                startActivity(Intents.createUrlIntent(clickedText));
            }
        });

        // The share text and the tracked event data are both the video's web URL.
        // invalidateOptionsMenu rebuilds the menu, so onPrepareOptionsMenu runs again and the
        // share item reflects the new text.
        String url = YouTube.getVideoUrl(item.snippet.resourceId.videoId);
        shareMenuHelper.setShareText(url);
        shareMenuHelper.setEventData(url);
        getActivity().invalidateOptionsMenu();
    }
}
