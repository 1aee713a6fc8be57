/*
 * Displays one event in the What's Hot detail screen and passes the presenter's results to its
 * views. newInstance stores the region in the arguments. onCreateView inflates and binds the views
 * and shows the loading state, and onActivityCreated asks the presenter to load that region unless
 * hasInitialized is set. The presenter answers through onLoading, onDetail or onError. onDetail
 * also feeds the share menu helper and invalidates the options menu so the share data is picked
 * up.
 */
package au.com.tq.connect.app.ui.hot;

import android.os.Bundle;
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
import au.com.tq.connect.app.util.Dates;
import au.com.tq.connect.atdw.entity.Communication;
import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.common.android.content.Intents;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.lib.entity.Region;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import nucleus.factory.RequiresPresenter;

/**
 * Shows the latest event for the region passed to newInstance, with a share menu and a button that
 * opens the event's web site when it has one.
 */
@RequiresPresenter(EventPresenter.class)
public final class EventFragment
        extends PresenterFragment<EventFragment.Injector, WhatsHotDetailView<ProductDetail>, EventPresenter>
        implements WhatsHotDetailView<ProductDetail> {

    public interface Injector {
        void inject(EventFragment fragment);
    }

    /**
     * Package-private so EventFragment_MembersInjector, in the same package, can assign it
     * directly.
     */
    @Inject
    Picasso picasso;

    @Inject
    ShareMenuHelper shareMenuHelper;

    /**
     * Set by EventFragment$$ViewInjector in onCreateView and cleared to null in onDestroyView, so
     * these fields must not be used outside that span.
     */
    @InjectView(R.id.loadable_content_layout) protected LoadableContentLayout loadableContentLayout;
    @InjectView(R.id.image) protected ImageView imageView;
    @InjectView(R.id.text_title) protected TextView titleTextView;
    @InjectView(R.id.text_date_range) protected TextView dateRangeTextView;
    @InjectView(R.id.text_description) protected TextView descriptionTextView;
    @InjectView(R.id.button_view_event) protected Button buttonViewEvent;

    public static EventFragment newInstance(Region region) {
        EventFragment instance = new EventFragment();

        Bundle arguments = new Bundle();
        // Stored under the key "region", which both onActivityCreated and onDetail read back.
        arguments.putParcelable("region", region);

        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, this fragment's onCreateOptionsMenu and onPrepareOptionsMenu would
        // not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event, container, false);

        // Must come before every use of the view fields below.
        ButterKnife.inject(this, v);

        loadableContentLayout.showLoadingView();

        loadableContentLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to the loading view before reload, so the retry view disappears
                // while the new request runs.
                loadableContentLayout.showLoadingView();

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

        // Runs on each activity creation, including recreation, while the load below is skipped
        // once hasInitialized is set.
        getTracker().trackScreenView("Hot 5 Item Event");

        if (!hasInitialized) {
            Region region = getArguments().getParcelable("region");

            getPresenter().loadForRegion(region);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The label is passed to the helper before the helper builds the menu items.
        shareMenuHelper.setEventAction("Share Hot Event");
        shareMenuHelper.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        shareMenuHelper.onPrepareOptionsMenu(menu);
        // The menu must contain menu_filter, because findItem returns null otherwise and
        // setVisible would then throw.
        menu.findItem(R.id.menu_filter).setVisible(false);
    }

    @Override
    public void onLoading() {
        loadableContentLayout.showLoadingView();
    }

    @Override
    public void onDetail(final ProductDetail event) {
        Region region = getArguments().getParcelable("region");

        loadableContentLayout.showContentView();

        // Only the first multimedia entry is used. For example, a null or empty list gives a null
        // imageUrl, and the else branch runs.
        String imageUrl = event.multimedia != null && event.multimedia.size() > 0 ?
                event.multimedia.get(0).serverPath : null;
        if (!TextUtils.isEmpty(imageUrl)) {
            picasso.load(Strings.encodeSpacesInUrl(imageUrl)).into(imageView);
        } else {
            // Cancels any load still pending for this view, so an image from an earlier event
            // cannot appear after the view is cleared.
            picasso.cancelRequest(imageView);
            imageView.setImageBitmap(null);
        }

        titleTextView.setText(event.productName);
        dateRangeTextView.setText(Dates.getDateRangeDisplayText(event.frequencyStartDate, event.frequencyEndDate,
                Dates.DATE_FORMAT, Dates.DATE_NO_YEAR_FORMAT));
        descriptionTextView.setText(event.productDescription);

        final String url = findUrl(event);
        // With no URL enquiry communication the button is hidden; otherwise its background follows
        // the region's ATDW name.
        if (!TextUtils.isEmpty(url)) {
            buttonViewEvent.setVisibility(View.VISIBLE);
            buttonViewEvent.setBackgroundResource(UiConstants.hotButtonDrawableForAtdwRegionName(region.atdwRegionName()));
            buttonViewEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTracker().trackEvent("External Links", "Open External URL", url);

                    startActivity(Intents.createUrlIntent(url));
                }
            });
        } else {
            buttonViewEvent.setVisibility(View.GONE);
        }

        shareMenuHelper.setShareSubject(event.productName);
        // Shares the URL when there is one and the event name otherwise. For example, an event
        // without a URL shares just its productName.
        shareMenuHelper.setShareText(!TextUtils.isEmpty(url) ? url : event.productName);
        shareMenuHelper.setEventData(event.productId);

        // Makes the activity rebuild its menu, so onPrepareOptionsMenu hands the new share data to
        // the helper.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onError(Throwable error) {
        ExceptionMessageResolver messageResolver = new ExceptionMessageResolver(getActivity());
        // Replaces only the no-network message; other errors keep whatever text the resolver
        // produces.
        messageResolver.setNetworkUnavailableMessage(R.string.error_internet_required_hot5);

        loadableContentLayout.showRetryView(messageResolver.resolve(error));
    }

    /**
     * The event's web address: its URL enquiry communication, if any.
     */
    private static String findUrl(ProductDetail event) {
        if (event.communication != null) {
            for (Communication communication : event.communication) {
                // The first matching communication wins, and any later URL entries are ignored.
                if (Communication.ATTRIBUTE_ID_URL_ENQUIRY.equals(communication.attributeIdCommunication)) {
                    return communication.communicationDetail;
                }
            }
        }
        return null;
    }
}
