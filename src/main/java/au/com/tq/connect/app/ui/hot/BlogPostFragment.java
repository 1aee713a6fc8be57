/*
 * Shows the latest blog post for a region on a detail page. The region travels in the arguments;
 * on activity creation it goes to BlogPostPresenter, which calls back onDetail or onError through
 * WhatsHotDetailView. LoadableContentLayout switches between loading, content and retry views, and
 * retry reloads through the presenter. A ShareMenuHelper, filled in onDetail, drives the share
 * menu.
 */
package au.com.tq.connect.app.ui.hot;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import au.com.tq.connect.blog.entity.Post;
import au.com.tq.connect.common.android.content.Intents;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.lib.entity.Region;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import nucleus.factory.RequiresPresenter;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@RequiresPresenter(BlogPostPresenter.class)
public final class BlogPostFragment
        extends PresenterFragment<BlogPostFragment.Injector, WhatsHotDetailView<Post>, BlogPostPresenter>
        implements WhatsHotDetailView<Post> {

    public interface Injector {
        void inject(BlogPostFragment fragment);
    }

    /**
     * Full month name, day without a leading zero, four-digit year and a trailing period.
     */
    final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("MMMM d, yyyy.");

    @Inject
    Picasso picasso;

    @Inject
    ShareMenuHelper shareMenuHelper;

    /**
     * Set by ButterKnife.inject in onCreateView and cleared in onDestroyView, so these fields are
     * null outside that window.
     */
    @InjectView(R.id.loadable_content_layout) protected LoadableContentLayout loadableContentLayout;
    @InjectView(R.id.text_title) protected TextView titleTextView;
    @InjectView(R.id.text_author_name) protected TextView authorNameTextView;
    @InjectView(R.id.text_published_date) protected TextView dateTextView;
    @InjectView(R.id.text_excerpt) protected TextView excerptTextView;
    @InjectView(R.id.image) protected ImageView featuredImageView;
    @InjectView(R.id.button_view_blog) protected Button buttonViewBlog;

    /**
     * Both onActivityCreated and onDetail read the region back from these arguments.
     */
    public static BlogPostFragment newInstance(Region region) {
        BlogPostFragment instance = new BlogPostFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("region", region);

        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_blog, container, false);

        ButterKnife.inject(this, v);

        // Every new view starts in the loading state until the presenter delivers a post or an
        // error.
        loadableContentLayout.showLoadingView();

        loadableContentLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadableContentLayout.showLoadingView();

                // reload does nothing until a region has been loaded.
                getPresenter().reload();
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.reset(this);
    }

    @Override
    protected void injectSelf() {
        component().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTracker().trackScreenView("Hot 5 Item Blog");

        // Only loads while hasInitialized is false; the presenter also ignores a repeat of the
        // same region.
        if (!hasInitialized) {
            Region region = getArguments().getParcelable("region");

            getPresenter().loadForRegion(region);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The event action must be set before the helper builds the menu.
        shareMenuHelper.setEventAction("Share Hot Blog");
        shareMenuHelper.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        shareMenuHelper.onPrepareOptionsMenu(menu);
        // The menu must contain menu_filter; otherwise findItem returns null and setVisible
        // throws.
        menu.findItem(R.id.menu_filter).setVisible(false);
    }

    @Override
    public void onLoading() {
        loadableContentLayout.showLoadingView();
    }

    @Override
    public void onDetail(final Post post) {
        Region region = getArguments().getParcelable("region");

        loadableContentLayout.showContentView();

        // The button background is chosen from the region's atdwRegionName.
        buttonViewBlog.setBackgroundResource(UiConstants.hotButtonDrawableForAtdwRegionName(region.atdwRegionName()));

        // With no featured image, any pending Picasso load into the view is cancelled, so an
        // earlier post's image cannot arrive late, and the bitmap is cleared.
        if (!TextUtils.isEmpty(post.featuredImage)) {
            picasso.load(
                    Strings.encodeSpacesInUrl(post.featuredImage)
            ).into(featuredImageView);
        } else {
            picasso.cancelRequest(featuredImageView);
            featuredImageView.setImageBitmap(null);
        }

        // Title and excerpt arrive as HTML and are rendered as styled text.
        titleTextView.setText(Html.fromHtml(post.title));
        dateTextView.setText(dateFormatter.print(post.date));
        // post.author must be non-null here.
        authorNameTextView.setText("By " + post.author.name);
        excerptTextView.setText(Html.fromHtml(post.excerpt));

        buttonViewBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTracker().trackEvent("External Links", "Open External URL", post.shortUrl);

                startActivity(Intents.createUrlIntent(post.shortUrl));
            }
        });

        shareMenuHelper.setShareSubject(post.title);
        shareMenuHelper.setShareText(post.shortUrl);
        shareMenuHelper.setEventData(post.shortUrl);

        // Rebuilds the options menu so onPrepareOptionsMenu runs again with the new share subject
        // and text.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onError(Throwable error) {
        // Replaces the resolver's network-unavailable message with one specific to this page.
        ExceptionMessageResolver messageResolver = new ExceptionMessageResolver(getActivity());
        messageResolver.setNetworkUnavailableMessage(R.string.error_internet_required_hot5);

        loadableContentLayout.showRetryView(messageResolver.resolve(error));
    }
}
