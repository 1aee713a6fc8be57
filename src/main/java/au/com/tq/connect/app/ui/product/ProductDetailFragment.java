/*
 * Shows one product's details. The presenter loads the product and calls onProduct or onError, and
 * onProduct passes the FullProduct through a chain of bind methods that each fill one section and
 * show or hide it. Views are injected in onCreateView; optional sections are inflated from
 * ViewStubs on first use and cached until the view is destroyed. onActivityCreated wires the list
 * adapters, adds the map and check-in child fragments and starts the load. Actions go either to
 * the presenter (bookmark, reload) or to the host through HostProtocol, and two flags kept in the
 * saved state stop the auto check-in steps from repeating after recreation.
 */
package au.com.tq.connect.app.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import au.com.taltefen.extern.com.romannurik.CheatSheet;
import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.app.ui.common.ErrorDialogFragment;
import au.com.tq.connect.app.ui.common.MessageDialogFragment;
import au.com.tq.connect.app.ui.product.drives.DriveSectionColors;
import au.com.tq.connect.app.ui.product.drives.JourneySectionAdapter;
import au.com.tq.connect.app.ui.product.drives.VideoGridViewHolder;
import au.com.tq.connect.app.ui.product.drives.VideoItemAdapter;
import au.com.tq.connect.app.ui.widget.CarouselView;
import au.com.tq.connect.app.ui.widget.ExpandableTextView;
import au.com.tq.connect.app.ui.widget.ExpandableTextViewIndicator;
import au.com.tq.connect.app.util.Attributes;
import au.com.tq.connect.app.util.Dates;
import au.com.tq.connect.app.util.Distances;
import au.com.tq.connect.app.util.Maps;
import au.com.tq.connect.app.util.Truss;
import au.com.tq.connect.app.util.VerticalClassifications;
import au.com.tq.connect.common.android.content.Intents;
import au.com.tq.connect.common.android.content.YouTube;
import au.com.tq.connect.common.android.util.ConnectivityUtil;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Predicate;
import au.com.tq.connect.common.android.util.Strings;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.common.android.widget.BindableAdapter;
import au.com.tq.connect.common.android.widget.LoadableContentLayout;
import au.com.tq.connect.common.android.widget.ToggleImageButton;
import au.com.tq.connect.lib.db.entity.Journey;
import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.db.entity.ProductAddress;
import au.com.tq.connect.lib.db.entity.ProductClassification;
import au.com.tq.connect.lib.db.entity.ProductCommunication;
import au.com.tq.connect.lib.db.entity.ProductInternetPoint;
import au.com.tq.connect.lib.db.entity.ProductLink;
import au.com.tq.connect.lib.db.entity.ProductMedia;
import au.com.tq.connect.lib.db.entity.ProductMetadata;
import au.com.tq.connect.lib.db.entity.ProductTip;
import au.com.tq.connect.lib.entity.FullProduct;
import au.com.tq.connect.lib.entity.ProductFilter;
import au.com.tq.connect.lib.mapper.EntityMapper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.linearlistview.LinearListView;
import com.phillipcalvin.iconbutton.IconButton;
import com.squareup.phrase.Phrase;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nucleus.factory.RequiresPresenter;

import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

import timber.log.Timber;

/**
 * Displays the details of a single ATDW product, which is loaded as a {@link FullProduct}.
 */
@ParentRequires(ProductDetailFragment.HostProtocol.class)
@RequiresPresenter(ProductDetailPresenter.class)
public final class ProductDetailFragment extends PresenterFragment<ProductDetailFragment.Injector, ProductDetailView, ProductDetailPresenter> implements CheckInCheckFragment.HostProtocol, ProductDetailView {
	/**
	 * Call-back interface implemented by the host of the {@link ProductDetailFragment}.
	 */
	public interface HostProtocol {
		/**
		 * Called from the share button with the bound product's id.
		 */
		public void onShareProductClicked(String atdwId);

		public void onProductSelected(String atdwId);

		/**
		 * Called from the drive details start button with the journey's id.
		 */
		public void onStartJourneySelected(String id);

		/**
		 * Called when a journey section row is tapped; sectionIndex is that row's position in the
		 * sections list.
		 */
		public void onJourneySectionSelected(String atdwId, int sectionIndex);

		/**
		 * Called from the check-in button with the page data delivered in
		 * onCheckInAvailabilityChanged.
		 */
		public void onCheckInClicked(String pageId, String pageName, String atdwId);

		/**
		 * Called on every onProduct callback with the basic product, before any view is bound.
		 */
		public void onProductDisplayed(Product product);

		/**
		 * Requests that the host should show the provided {@link ProductPositionMapFragment}.
		 */
		public void onShowMap(ProductPositionMapFragment mapFragment);

		/**
		 * Requests that the host should show a product grid with the
		 * specified title for the provided {@link ProductFilter}.
		 */
		public void onShowStaticQueryProductGrid(String title, ProductFilter productFilter);
	}

	/**
	 * Interface for injector.
	 */
	public interface Injector {
		/**
		 * Reached through injectSelf, which passes this fragment to the component.
		 */
		public void inject(ProductDetailFragment fragment);
	}

	/**
	 * Injected fields are valid only between ButterKnife.inject in onCreateView and
	 * ButterKnife.reset in onDestroyView; every bind method assumes the view exists.
	 */
	@InjectView(R.id.loadable_content_layout)
	protected LoadableContentLayout loadableContentLayout;
	@InjectView(R.id.text_image_error_message)
	protected TextView notConnectedImageTextView;
	@InjectView(R.id.title)
	protected TextView titleTextView;
	@InjectView(R.id.text_wifi_indicator)
	protected TextView wifiTextView;
	@InjectView(R.id.address)
	protected TextView addressTextView;
	@InjectView(R.id.classifications)
	protected TextView classificationsTextView;
	@InjectView(R.id.layout_journey_attributes)
	protected LinearLayout journeyAttributesLayout;
	@InjectView(R.id.layout_duration)
	protected LinearLayout durationLayout;
	@InjectView(R.id.layout_trip_type)
	protected LinearLayout tripTypeLayout;
	@InjectView(R.id.duration)
	protected TextView durationTextView;
	@InjectView(R.id.layout_route_type)
	protected LinearLayout routeTypeLayout;
	@InjectView(R.id.route)
	protected TextView routeTextView;
	@InjectView(R.id.trip_type)
	protected TextView tripTypeTextView;
	@InjectView(R.id.text_description)
	protected ExpandableTextView descriptionTextView;
	@InjectView(R.id.linearlist_communications)
	protected LinearListView commsLinearListView;
	@InjectView(R.id.view_comms_divider)
	protected View commsDivider;
	@InjectView(R.id.layout_connect_detail)
	protected LinearLayout connectDetailLayout;
	@InjectView(R.id.text_connect_with_product_on)
	protected TextView connectWithProductOnTextView;
	@InjectView(R.id.linearlist_social_links)
	protected LinearListView socialLinearListView;
	@InjectView(R.id.rating_bar)
	protected RatingBar ratingBar;
	@InjectView(R.id.text_date_range)
	protected TextView dateRangeTextView;
	@InjectView(R.id.journey_distance)
	protected TextView journeyDistanceTextView;
	@InjectView(R.id.viewpager)
	protected ProductCarouselView imageCarousel;
	@InjectView(R.id.button_share)
	protected ImageButton shareButton;
	@InjectView(R.id.button_check_in)
	protected ImageButton checkInButton;
	@InjectView(R.id.button_bookmark)
	protected ToggleImageButton bookmarkButton;
	@InjectView(R.id.layout_map)
	protected View mapFragmentContainer;
	@InjectView(R.id.text_map_error_message)
	protected TextView notConnectedMapTextView;
	@InjectView(R.id.view_social_connect_divider)
	protected View socialConnectDivider;
	/**
	 * Stubs for sections that not every product has; each is inflated at most once per view, and
	 * the result is kept in the fields below.
	 */
	@InjectView(R.id.viewstub_product_detail_drive)
	protected ViewStub driveDetailStub;
	@InjectView(R.id.viewstub_linearlist_tips)
	protected ViewStub tipsListStub;
	@InjectView(R.id.viewstub_button_tips)
	protected ViewStub tipsButtonStub;

	/**
	 * Null until the matching stub is inflated, and reset to null in onDestroyView so that a new
	 * view inflates its own stub.
	 */
	protected ViewGroup driveDetails;
	protected LinearListView tipsList;
	protected Button tipsButton;

	Picasso picasso;

	/**
	 * Arguments for instantiating this fragment.
	 */
	protected static final String ARG_ATDW_ID = "atdw_id";

	/**
	 * Argument to indicate this product view should start a check-in process.
	 */
	private static final String ARG_AUTO_CHECK_IN = "auto_check_in";

	/**
	 * Retrieves a new {@link ProductDetailFragment} instance for the product with the specified
	 * ATDW identifier.
	 */
	public static ProductDetailFragment newInstance(String atdwProductId) {
		// The id is stored in the arguments so it survives recreation; onActivityCreated reads it
		// back to start the load and the check-in check.
		ProductDetailFragment instance = new ProductDetailFragment();
		Bundle arguments = new Bundle();
		arguments.putString(ARG_ATDW_ID, atdwProductId);
		instance.setArguments(arguments);
		return instance;
	}

	/**
	 * Retrieves a new {@link ProductDetailFragment} instance for the product with the specified
	 * ATDW identifier and indicates that a check-in check should be started immediately after
	 * loading.
	 */
	public static ProductDetailFragment newInstanceForCheckIn(String atdwProductId) {
		ProductDetailFragment instance = newInstance(atdwProductId);
		// getArguments is non-null here because newInstance has just set a bundle.
		instance.getArguments().putBoolean(ARG_AUTO_CHECK_IN, true);
		return instance;
	}

	/**
	 * Adapter for comms lists.
	 */
	public static final class ProductCommunicationsAdapter extends BindableAdapter.ListBindableAdapter<ProductCommunication> {
		private Context context;
		public ProductCommunicationsAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public View newView(LayoutInflater inflater, int position, ViewGroup container) {
			return inflater.inflate(R.layout.item_product_comms, container, false);
		}

		@Override
		public void bindView(ProductCommunication item, int position, View view) {
			// The root of the row layout must be a TextView, or this cast fails.
			TextView textView = (TextView) view;
			int drawable = 0;

			// Each type picks a label and a left icon; a type that is not listed leaves the text
			// and icon as they were.
			switch (item.type) {
				case ProductCommunication.TYPE_WEB:
					// Web entries show a fixed label rather than the address; the click handler in
					// onActivityCreated reads the value itself.
					textView.setText(context.getResources().getString(R.string.text_visit_website));
					drawable = R.drawable.ic_web_b;
					break;
				case ProductCommunication.TYPE_PHONE:
					// There is no break here: a phone entry falls into the mobile case, so both
					// types show the value as text with the phone icon, and the drawable check
					// below keeps the icon set here.
					drawable = R.drawable.ic_phone_b;
				case ProductCommunication.TYPE_MOBILE:
					if (drawable == 0) {
						drawable = R.drawable.ic_phone_b;
					}
					textView.setText(item.value);
					break;
				case ProductCommunication.TYPE_EMAIL:
					drawable = R.drawable.ic_mail_b;
					textView.setText(item.value);
					break;
			}

			// Zero means no case set an icon, so the current compound drawable is kept.
			if (drawable != 0) {
				textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
			}
		}

		@Override
		public long getItemId(int position) {
			// The database row id serves as the item id.
			return getItem(position)._id;
		}
	}

	/**
	 * Adapter for link lists.
	 */
	public static final class ProductLinkAdapter extends BindableAdapter.ListBindableAdapter<ProductLink> {
		public ProductLinkAdapter(Context context) {
			super(context);
		}

		@Override
		public View newView(LayoutInflater inflater, int position, ViewGroup container) {
			return inflater.inflate(R.layout.item_product_link, container, false);
		}

		@Override
		public void bindView(ProductLink item, int position, View view) {
			// Each supported case sets VISIBLE explicitly, so a view that the default branch hid
			// on an earlier bind is shown again.
			ImageView image = (ImageView) view;
			switch (item.type) {
				case ProductLink.TYPE_FACEBOOK:
					image.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.btn_connect_fb);
					break;
				case ProductLink.TYPE_TWITTER:
					image.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.btn_connect_twitter);
					break;
				default:
					// Types other than Facebook and Twitter are logged and collapsed, so they take
					// no space in the row.
					Timber.w("Unsupported link type: %s.", item.type);
					image.setImageBitmap(null);
					image.setVisibility(View.GONE);
					break;
			}
		}

		@Override
		public long getItemId(int position) {
			return getItem(position)._id;
		}
	}

	/**
	 * Adapter for tips list.
	 */
	public static class ProductTipsAdapter extends BindableAdapter.ListBindableAdapter<ProductTip> {
		/**
		 * Holds the two text views of a tip row; one is created per inflated row and kept in that
		 * row's tag.
		 */
		static class ViewHolder {
			@InjectView(R.id.text_tip_title)
			TextView tipTitleText;
			@InjectView(R.id.text_tip_content)
			TextView tipContentText;

			public ViewHolder(View v) {
				ButterKnife.inject(this, v);
			}
		}

		/**
		 * The Phrase templates are built once and reused for every row; bindView replaces the
		 * single key of each template before formatting.
		 */
		private final Phrase tipTitlePhrase;
		private final Phrase tipContentPhrase;

		public ProductTipsAdapter(Context context) {
			super(context);

			// The string resources must contain the keys product_name and tip_text, which bindView
			// fills.
			tipTitlePhrase = Phrase.from(context, R.string.text_tip_title_phrase);
			tipContentPhrase = Phrase.from(context, R.string.text_tip_content_phrase);
		}

		@Override
		public View newView(LayoutInflater inflater, int position, ViewGroup container) {
			View view =  inflater.inflate(R.layout.item_product_tip, container, false);
			// Keeping the holder in the tag lets bindView reach the text views without another
			// lookup.
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(ProductTip item, int position, View view) {
			ViewHolder vh = (ViewHolder) view.getTag();

			// Both values are put before format is called, because a template that lacks a value
			// for its key cannot be formatted.
			tipTitlePhrase.put("product_name", item.byProductName);
			tipContentPhrase.put("tip_text", item.text);

			vh.tipTitleText.setText(tipTitlePhrase.format());
			vh.tipContentText.setText(tipContentPhrase.format());
		}

		@Override
		public long getItemId(int position) {
			return getItem(position)._id;
		}
	}

	/**
	 * Name of the last product passed to onProduct; null until then.
	 */
	protected String currentProductTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the two check-in flags, using the keys written in onSaveInstanceState. Without
		// this step a rotation would repeat the automatic check-in click and the sign-in message.
		if (savedInstanceState != null) {
			hasPerformedAdvanceToCheckIn = savedInstanceState.getBoolean("performed_advance_to_checkin", false);
			hasBypassedCheckInUnavailableMessage = savedInstanceState.getBoolean("acknowledged_connect_to_facebook_required", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_product_detail, container, false);

		// Must run before any injected field below is used.
		ButterKnife.inject(this, v);

		loadableContentLayout.showLoadingView();
		// Retry shows the loading view again and asks the presenter to reload; the result comes
		// back through onProduct or onError.
		loadableContentLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadableContentLayout.showLoadingView();
				getPresenter().reload();
			}
		});

		// Stays disabled until onCheckInAvailabilityChanged reports that check-in data is
		// available.
		checkInButton.setEnabled(false);

		((ExpandableTextViewIndicator) v.findViewById(R.id.expand_indicator_description)).setExpandableTextView(descriptionTextView);

		CheatSheet.setup(checkInButton, R.string.check_in);
		CheatSheet.setup(shareButton, R.string.share);
		CheatSheet.setup(bookmarkButton, R.string.bookmark);

		return v;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// Clears the injected fields. The stub-inflated views are cleared by hand because
		// injection does not know about them. The adapters are kept, and bindTips attaches the
		// kept tips adapter to the next inflated list.
		ButterKnife.reset(this);
		driveDetails = null;
		tipsList = null;
		tipsButton = null;
	}

	@Override protected void injectSelf() {
		component().inject(this);
	}

	/**
	 * Set once the automatic check-in click has fired, so that it fires at most once, even across
	 * recreation.
	 */
	private boolean hasPerformedAdvanceToCheckIn;
	/**
	 * Set once the auto check-in path has checked the Facebook session, whether or not the message
	 * was shown.
	 */
	private boolean hasBypassedCheckInUnavailableMessage;

	/**
	 * Child map fragment; it is found again after recreation, or created once in
	 * onActivityCreated.
	 */
	protected ProductPositionMapFragment mapFragment;

	protected ProductCommunicationsAdapter productCommsAdapter;
	protected ProductLinkAdapter productLinkAdapter;

	protected ProductTipsAdapter tipsAdapter;

	protected VideoItemAdapter videosAdapter;

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getTracker().trackScreenView("Product Detail");

		// One child transaction carries the check-in check fragment and, when needed, the map
		// fragment, and it is committed once below.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Passes the product id to the check-in check fragment, for which this fragment acts as
		// host, so availability changes arrive in onCheckInAvailabilityChanged.
		CheckInCheckFragment.findOrCreate(getChildFragmentManager(), "checkInCheck", ft, getArguments().getString(ARG_ATDW_ID));

		// An automatic check-in needs an open Facebook session; when no active or cached session
		// is open, the user sees a message. The flag is set in either case, so the check runs only
		// once.
		if (getArguments().getBoolean(ARG_AUTO_CHECK_IN, false) && !hasBypassedCheckInUnavailableMessage) {
			Session session = Session.getActiveSession();
			if (session == null) {
				session = Session.openActiveSessionFromCache(getActivity());
			}
			if (session == null || !session.isOpened()) {
				MessageDialogFragment.show(getChildFragmentManager(), "dialog", R.string.title_general_error_dialog, getString(R.string.error_check_in_facebook_required));
			}

			hasBypassedCheckInUnavailableMessage = true;
		}

		// On recreation the child fragment manager has already restored the map fragment, so a new
		// one is added only when none is found.
		mapFragment = (ProductPositionMapFragment) fm.findFragmentById(R.id.fragment_map);
		if (mapFragment == null) {
			mapFragment = ProductPositionMapFragment.newInstance();
			ft.add(R.id.fragment_map, mapFragment);
		}

		ft.commit();

		// The adapters are created here, after the view exists, and are filled later by bindLinks
		// and bindCommunications.
		productLinkAdapter = new ProductLinkAdapter(getActivity());
		socialLinearListView.setAdapter(productLinkAdapter);
		socialLinearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override public void onItemClick(LinearListView listView, View view, int position, long id) {
				ProductLink link = productLinkAdapter.getItem(position);
				// Facebook and Twitter clicks are counted as product leads; every click, whatever
				// its type, also logs an external URL event and opens the link with ACTION_VIEW.
				switch (link.type) {
					case ProductLink.TYPE_FACEBOOK:
						getTracker().trackEvent("ATDW Product Leads", "Click Facebook", getArguments().getString(ARG_ATDW_ID));
						break;
					case ProductLink.TYPE_TWITTER:
						getTracker().trackEvent("ATDW Product Leads", "Click Twitter", getArguments().getString(ARG_ATDW_ID));
						break;
				}

				getTracker().trackEvent("External Links", "Open External URL", link.url);
				startActivity(new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse(link.url)));
			}
		});

		productCommsAdapter = new ProductCommunicationsAdapter(getActivity());
		commsLinearListView.setAdapter(productCommsAdapter);
		commsLinearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override public void onItemClick(LinearListView listView, View view, int position, long id) {
				ProductCommunication comm = productCommsAdapter.getItem(position);
				Intent action = null;
				String productLeadAction = null;
				// Each type builds its own intent; email and web also record a lead, while phone
				// and mobile do not.
				switch (comm.type) {
					case ProductCommunication.TYPE_EMAIL:
						action = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:" + comm.value));
						productLeadAction = "Click Email";
						break;
					case ProductCommunication.TYPE_PHONE:
					case ProductCommunication.TYPE_MOBILE:
						action = Intents.createTelIntent(comm.value, true);
						break;
					case ProductCommunication.TYPE_WEB:
						String value = comm.value.contains("://") ? comm.value : "http://" + comm.value;
						action = Intents.createUrlIntent(value);
						productLeadAction = "Click Website";
						getTracker().trackEvent("External Links", "Open External URL", value);
						break;
					default:
						Timber.w("Unhandled communication type");
						break;
				}

				if (productLeadAction != null) {
					getTracker().trackEvent("ATDW Product Leads", productLeadAction, getArguments().getString(ARG_ATDW_ID));
				}

				// Unknown types leave action null, so nothing is started.
				if (action != null) {
					startActivity(action);
				}

			}
		});

		loadableContentLayout.showLoadingView();
		if (!hasInitialized) {
			loadableContentLayout.showLoadingView();

			getPresenter().loadProduct(getArguments().getString(ARG_ATDW_ID));
		}
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys match the ones read back in onCreate.
		outState.putBoolean("performed_advance_to_checkin", hasPerformedAdvanceToCheckIn);
		outState.putBoolean("acknowledged_connect_to_facebook_required", hasBypassedCheckInUnavailableMessage);
	}

	@Override public void onCheckInAvailabilityChanged(boolean available, final CheckInActionPresenter.CheckInData data) {
		// Enabled only when check-in is available and data has arrived; the listener still checks
		// data because it is installed in every case.
		checkInButton.setEnabled(available && data != null);
		checkInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null) {
					HostProtocol host = Fragments.castHost(ProductDetailFragment.this, HostProtocol.class);
					host.onCheckInClicked(data.pageId, data.pageName, data.atdwProductId);
				}
			}
		});

		// For a fragment made by newInstanceForCheckIn, the first time data becomes available the
		// button is clicked in code; the flag stops later availability updates or a recreated
		// fragment from clicking it again.
		if (available && data != null && !hasPerformedAdvanceToCheckIn) {
			if (getArguments().getBoolean(ARG_AUTO_CHECK_IN, false)) {
				hasPerformedAdvanceToCheckIn = true;
				checkInButton.performClick();
			}
		}
	}

	@Override public void onProduct(int syncStatus, FullProduct detail) {
		// Notifies the host and binds every section before syncStatus is looked at, so partial
		// data is displayed the same way as full data.
		Timber.d("Binding product data %s (%s)", detail.basicProduct().atdwId, detail.basicProduct().name);

		loadableContentLayout.showLoadingView();

		currentProductTitle = detail.basicProduct().name;
		Fragments.castHost(this, HostProtocol.class).onProductDisplayed(detail.basicProduct());

		bindFullProduct(detail);

		switch (syncStatus) {
			case FullProduct.STATE_UNAVAILABLE:
				Timber.d("Full data unavailable (no connection)");
				break;
			case FullProduct.STATE_EXTENDED_FAILURE:
				Timber.d("Full data download failed");
				break;
			case FullProduct.STATE_EXTENDED_PENDING:
				loadableContentLayout.showLoadingView();
				Timber.d("Full data pending");
				// The view event and the tracking pixel request are made only in the pending
				// state.
				getTracker().trackEvent("View Details", "View " + detail.basicProduct().category, detail.basicProduct().atdwId);
				loadTrackingPixel(detail.basicProduct().pixelUrl);
				break;
			case FullProduct.STATE_EXTENDED:
				loadableContentLayout.showContentView();
				Timber.d("Full data available");
				break;
		}

		// This runs after the switch, so the content view ends up shown for every status.
		loadableContentLayout.showContentView();
	}

	@Override public void onError(Throwable e) {
		Timber.e(e, "Error loading product details.");

		// Replaces the content with a retry view whose button reloads through the listener set in
		// onCreateView.
		loadableContentLayout.showRetryView(getString(R.string.error_unknown));
	}

	@Override
	public void onBookmarkingUnavailable() {
		ErrorDialogFragment.show(getChildFragmentManager(), "bookmarksDisabled",
				R.string.title_general_error_dialog,
				getString(R.string.error_bookmark_not_logged_in));
	}

	public String getCurrentProductTitle() {
		// Returns an empty string instead of null before any product is bound.
		return currentProductTitle == null ? "" : currentProductTitle;
	}

	/**
	 * Populates the layout with the provided data.
	 */
	protected void bindFullProduct(final FullProduct fullProduct) {
		loadableContentLayout.showLoadingView();

		// Order matters here. bindBasicProductData may inflate the tips button, and bindLinks and
		// bindCommunications set the visibility that the divider check below reads. bindJourney
		// runs after bindBasicProductData because for journeys it replaces the description text.
		final Product product = fullProduct.basicProduct();

		bindBasicProductData(product);
		bindBookmarkMetadata(fullProduct);
		bindInternetPoints(fullProduct.productInternetPoints());
		bindAddresses(fullProduct.addresses(), product.category);
		bindTips(fullProduct.tips());
		bindMap(fullProduct);
		List<JourneySection> allJourneySections = fullProduct.journeySections();
		// The flag tells bindProductMedia whether route sections exist; when they do, it never
		// shows its offline image notice.
		bindProductMedia(fullProduct.media(), product.category, allJourneySections != null && allJourneySections.size() > 0);
		bindCommunications(fullProduct.communications());
		bindLinks(fullProduct.links(), product.category);
		bindClassifications(fullProduct.classifications(), product.category);
		bindJourney(fullProduct.journey(), allJourneySections, fullProduct.media(), product.description);
		// The divider shows only when the tips button or the comms list is visible and the social
		// links block is visible too; for example, comms shown with no links hides it.
		if (((tipsButton != null && tipsButton.getVisibility() == View.VISIBLE) || commsLinearListView.getVisibility() == View.VISIBLE) && connectDetailLayout.getVisibility() == View.VISIBLE) {
			socialConnectDivider.setVisibility(View.VISIBLE);
		} else {
			socialConnectDivider.setVisibility(View.GONE);
		}
		commsDivider.setVisibility(fullProduct.communications().size() > 0 ? View.VISIBLE : View.GONE);
	}

	private void loadTrackingPixel(final String pixelUrl) {
		// Sends a request to the product's tracking URL on the io scheduler so the main thread
		// does not wait on the network; the response is discarded.
		Async.start(new Func0<Void>() {
			@Override
			public Void call() {
				URL url = null;
				try {
					url = new URL(pixelUrl);
					HttpURLConnection urlConnection = null;
					try {
						urlConnection = (HttpURLConnection) url.openConnection();
						// Request properties must be set before the response is requested, so this
						// line comes before getResponseCode.
						urlConnection.setRequestProperty("Referer", "http://www.queensland.com");
						// A connection sends nothing until it is asked for its response.
						urlConnection.getResponseCode();
						Timber.i("Request made to tracking pixel: " + pixelUrl);
					} catch (IOException e) {
						// I/O failures and malformed URLs are only logged; nothing is reported
						// back to the UI.
						Timber.e(e, "IO Exception when loading tracking pixel: " + pixelUrl);
					} finally {
						if (urlConnection != null) {
							// Releases the connection whether or not the request succeeded.
							urlConnection.disconnect();
						}
					}
				} catch (MalformedURLException e) {
					Timber.e(e, "Malformed URL encountered: " + pixelUrl);
				}
				return null;
			}
		}, Schedulers.io());
	}

	private void bindBasicProductData(final Product p) {
		titleTextView.setText(p.name);

		descriptionTextView.setText(p.description);

		// A null rating hides the bar; a value such as 3.5 is shown as 3.5 stars after the float
		// conversion.
		if (p.starRating == null) {
			ratingBar.setVisibility(View.GONE);
		} else {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setRating((float) p.starRating.doubleValue());
		}

		String dateRange = Dates.getDateRangeDisplayText(p.startDate, p.endDate,
				Dates.DATE_FORMAT, Dates.DATE_NO_YEAR_FORMAT);

		// An empty date range text hides the row.
		if (!TextUtils.isEmpty(dateRange)) {
			dateRangeTextView.setVisibility(View.VISIBLE);
			dateRangeTextView.setText(dateRange);
		} else {
			dateRangeTextView.setVisibility(View.GONE);
		}

		// Fills the product name into the connect template, whose string resource must contain a
		// product key.
		connectWithProductOnTextView.setText(
				Phrase.from(getView(), R.string.connect_with_product_on)
						.put("product", p.name).format());

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HostProtocol activity = Fragments.castHost(ProductDetailFragment.this,
						HostProtocol.class);
				activity.onShareProductClicked(p.atdwId);
			}
		});

		// Only VICINFO products get the tips button; it is inflated once and its listener is
		// rebound on every call, while for other categories an already inflated button is hidden.
		if ("VICINFO".equals(p.category)) {
			if (tipsButton == null) {
				tipsButton = (Button) tipsButtonStub.inflate();
			}

			tipsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getTracker().trackEvent("VIC tips", "Read VIC tips", String.valueOf(p.atdwId));

					// The grid lists the products whose tip-for field is this product's id, under
					// the info centres title.
					ProductFilter tipProductsFilter = new ProductFilter.Builder()
							.setIsTipFor(p.atdwId).build();

					HostProtocol host = Fragments.castHost(ProductDetailFragment.this,
							HostProtocol.class);
					host.onShowStaticQueryProductGrid(getString(R.string.nav_item_info_centres),
							tipProductsFilter);
				}
			});
		} else if (tipsButton != null) {
			tipsButton.setVisibility(View.GONE);
		}
	}

	private void bindBookmarkMetadata(final FullProduct fullProduct) {
		ProductMetadata metadata = fullProduct.metadata();

		// isBookmarked is a Boolean that may be null, and null counts as not bookmarked; metadata
		// itself must be non-null.
		bookmarkButton.setChecked(metadata.isBookmarked != null && metadata.isBookmarked);

		bookmarkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle goes to the presenter together with the whole FullProduct.
				getPresenter().toggleBookmark(fullProduct);
			}
		});
	}

	private void bindClassifications(List<ProductClassification> classifications, String
			productCategory) {
		// JOURNEY products never show classifications; productCategory must be non-null because
		// equals is called on it.
		if (classifications.size() == 0 || productCategory.equals("JOURNEY")) {
			classificationsTextView.setVisibility(View.GONE);
			classificationsTextView.setText("");
		} else {
			classificationsTextView.setVisibility(View.VISIBLE);
			// Joins the descriptions with a comma and a space, so Camping and Beach show as
			// Camping, Beach.
			classificationsTextView.setText(Strings.concat(", ",
					Lists.map(classifications, new Func1<ProductClassification, String>() {
						@Override
						public String call(ProductClassification productClassification) {
							return productClassification.description;
						}
					}))
			);
		}
	}

	private void bindProductMedia(List<ProductMedia> productMedia, final String productCategory, boolean
			journeySectionExists) {
		// Only image media go to the carousel; videos are handled in bindVideos.
		final List<ProductMedia> imagesOnly = Lists.filter(productMedia,
				new Predicate<ProductMedia>() {
					@Override
					public Boolean call(ProductMedia productMedia) {
						return productMedia.type == ProductMedia.TYPE_IMAGE;
					}
				});

		if (imagesOnly.size() > 0) {
			// A tap anywhere on the carousel opens the gallery with the large versions of all
			// images.
			imageCarousel.setOnItemClickListener(new CarouselView.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					startActivity(ImageGalleryActivity.createIntent(getActivity(),
							buildLargeImageList(imagesOnly), productCategory));
				}
			});

			imageCarousel.getAdapter().setImages(
					Lists.map(imagesOnly, new Func1<ProductMedia, String>() {
						@Override
						public String call(ProductMedia productMedia) {
							// A missing image URL is replaced by a fixed string, so the list keeps
							// one entry per image.
							return productMedia.imageUrl != null ? productMedia.imageUrl : "INSERT_PLACEHOLDER";
						}
					}), productCategory);
		} else {
			// With no images the carousel still gets one entry, that same fixed string.
			imageCarousel.getAdapter().setImages(
					Collections.singletonList("INSERT_PLACEHOLDER"), productCategory);
		}

		// For journeys the no-connection notice appears only when the device is offline and no
		// route sections are stored; other categories never show it.
		if (productCategory.equals("JOURNEY")) {
			if (ConnectivityUtil.isNetworkConnected(getActivity().getApplicationContext()) || journeySectionExists) {
				notConnectedImageTextView.setVisibility(View.GONE);
			} else {
				notConnectedImageTextView.setVisibility(View.VISIBLE);
				notConnectedImageTextView.setText(getString(R.string.error_internet_required_image));
			}
		} else {
			notConnectedImageTextView.setVisibility(View.GONE);
		}
	}

	private void bindCommunications(List<ProductCommunication> communications) {
		// An empty list hides the list view and clears the adapter by passing null.
		if (communications.size() == 0) {
			commsLinearListView.setVisibility(View.GONE);
			productCommsAdapter.setData(null);
		} else {
			commsLinearListView.setVisibility(View.VISIBLE);
			productCommsAdapter.setData(communications);
		}
	}

	private void bindLinks(List<ProductLink> links, String productCategory) {
		// The whole social block is hidden for JOURNEY products or when there are no links.
		if (links.size() == 0 || productCategory.equals("JOURNEY")) {
			connectDetailLayout.setVisibility(View.GONE);
			productLinkAdapter.setData(null);
		} else {
			connectDetailLayout.setVisibility(View.VISIBLE);
			productLinkAdapter.setData(links);
		}
	}

	private void bindInternetPoints(List<ProductInternetPoint> internetPoints) {
		int sz = internetPoints.size();

		if (sz > 0) {
			String wifiMode = "";

			// Free Wi-Fi wins over paid: the loop stops at the first FREEWIFI, while a PAIDWIFI
			// only sets the mode. For types PAIDWIFI then FREEWIFI the result is FREEWIFI; for
			// PAIDWIFI alone it is PAIDWIFI. Each point's type must be non-null.
			for (int idx = 0; idx < sz; idx++) {
				ProductInternetPoint ip = internetPoints.get(idx);
				if (ip.type.equals("FREEWIFI")) {
					wifiMode = ip.type;
					break;
				} else if (ip.type.equals("PAIDWIFI")) {
					wifiMode = ip.type;
				}
			}

			switch (wifiMode) {
				case "PAIDWIFI":
					wifiTextView.setText(R.string.text_paid_wifi);
					wifiTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
							.ic_paid_wifi_g, 0, 0);
					break;
				case "FREEWIFI":
					wifiTextView.setText(R.string.text_free_wifi);
					wifiTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_free_wifi_g, 0, 0);
					break;
				// When no point is free or paid Wi-Fi the mode stays empty, and the text and icon
				// are left as they were.
				default:
					break;
			}
		} else {
			// With no points at all the text and icon are cleared.
			wifiTextView.setText("");
			wifiTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	private void bindAddresses(List<ProductAddress> addresses, String productCategory) {
		if (addresses.size() > 0 && !productCategory.equals("JOURNEY")) {
			// Only the first address is shown, and never for JOURNEY products.
			ProductAddress address = addresses.get(0);
			CharSequence formattedAddress = null;

			// Builds the locality line from the parts that are not empty; suburb A, no city, state
			// B and postcode C give A, B, C.
			ArrayList<String> addressParts = new ArrayList<>();
			if (!TextUtils.isEmpty(address.suburb)) {
				addressParts.add(address.suburb);
			}
			if (!TextUtils.isEmpty(address.city)) {
				addressParts.add(address.city);
			}
			if (!TextUtils.isEmpty(address.state)) {
				addressParts.add(address.state);
			}
			if (!TextUtils.isEmpty(address.postalCode)) {
				addressParts.add(address.postalCode);
			}

			String line = Strings.concat(", ", addressParts);
			formattedAddress = line;

			// The street lines come first, parsed as HTML, then a newline and the locality line if
			// there is one; street S with suburb A and state B gives S on the first line and A, B
			// on the second.
			if (!TextUtils.isEmpty(address.address)) {
				if (TextUtils.isEmpty(address.addressLine2)) {
					line = address.address.trim();
				} else {
					line = Strings.concat(", ", address.address.trim(), address.addressLine2.trim());
				}
				// Joining with a String produces plain text; with no locality line the parsed HTML
				// is used directly.
				if (formattedAddress.length() > 0) {
					formattedAddress = Html.fromHtml(line) + "\n" + formattedAddress;
				} else {
					formattedAddress = Html.fromHtml(line);
				}
			}

			// Empty only when the street and every locality part are empty, in which case the view
			// is hidden.
			if (!TextUtils.isEmpty(formattedAddress)) {
				addressTextView.setVisibility(View.VISIBLE);
				addressTextView.setText((formattedAddress));
			} else {
				addressTextView.setVisibility(View.GONE);
				addressTextView.setText("");
			}
		} else {
			addressTextView.setVisibility(View.GONE);
			addressTextView.setText("");
		}
	}

	private void bindMap(FullProduct p) {
		// The map needs Google Play services; if initialization does not succeed, the whole map
		// area is hidden.
		int playStatus = MapsInitializer.initialize(getActivity());
		if (playStatus != ConnectionResult.SUCCESS) {
			Timber.d("Play Services unavailable, hiding map.");

			mapFragmentContainer.setVisibility(View.GONE);
			return; // No maps available.
		} else {
			final Product product = p.basicProduct();

			// Journeys draw their route sections; other products get a pin at their coordinates.
			if ("JOURNEY".equals(product.category)) {
				List<JourneySection> journeySections = p.journeySections();

				if (journeySections != null && journeySections.size() > 0) {
					mapFragmentContainer.setVisibility(View.VISIBLE);
					mapFragment.clear();
					notConnectedMapTextView.setVisibility(View.GONE);
					boolean containsInvalidRouteData = false;

					final int sectionSz = journeySections.size();
					final ArrayList<PolylineOptions> polylines = new ArrayList<>(sectionSz);
					// One polyline per section, coloured by DriveSectionColors for its index; a
					// section with no route points adds no line and marks the data as invalid.
					for (int sectionIdx = 0; sectionIdx < sectionSz; sectionIdx++) {
						JourneySection section = journeySections.get(sectionIdx);
						if (section.journeyRoute == null || section.journeyRoute.size() == 0) {
							containsInvalidRouteData = true;
						} else {
							PolylineOptions polyline = new PolylineOptions();
							polyline.color(DriveSectionColors.getColor(sectionIdx));
							polyline.addAll(section.journeyRoute);
							polylines.add(polyline);
						}

					}
					// Only complete route data is drawn: the camera fits all polylines with a
					// padding of 30, and a tap opens a full map preset to the same bounds and
					// lines.
					if (!containsInvalidRouteData) {
						final LatLngBounds zoomToBounds = Maps.getBounds(polylines);
						mapFragment.setZoomToBounds(zoomToBounds, 30);
						mapFragment.setPolylines(polylines);
						mapFragment.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
							@Override
							public void onMapClick(LatLng latLng) {
								ProductPositionMapFragment route = ProductPositionMapFragment.newInstancePreset(zoomToBounds, polylines);
								Fragments.castHost(ProductDetailFragment.this, HostProtocol.class).onShowMap(route);
							}
						});
					} else {
						// If we have missing route data we just zoom to QLD
						mapFragment.setZoomToBounds(UiConstants.QLD_ZOOM_BOUNDS, 30);
					}
				} else if (!ConnectivityUtil.isNetworkConnected(getView().getContext())) {
					// A journey with no stored sections still shows the map area with the
					// no-connection notice while offline; when online, the area is hidden.
					mapFragmentContainer.setVisibility(View.VISIBLE);
					mapFragment.clear();
					notConnectedMapTextView.setVisibility(View.VISIBLE);
					mapFragment.setZoomToBounds(UiConstants.QLD_ZOOM_BOUNDS, 30);
				} else {
					mapFragmentContainer.setVisibility(View.GONE);
					notConnectedMapTextView.setVisibility(View.GONE);
				}
			} else {
				final Double lat = product.latitude;
				final Double lng = product.longitude;

				// Without both coordinates no map is shown.
				if (lat != null && lng != null) {
					mapFragmentContainer.setVisibility(View.VISIBLE);

					final LatLng location = new LatLng(lat, lng);
					final CameraPosition camera =
							new CameraPosition.Builder()
									.target(location)
									.zoom(UiConstants.PRODUCT_DETAIL_MAP_ZOOM)
									.build();
					mapFragment.clear();
					// A category whose pin resource is zero gets no product marker, but the camera
					// still centres on the location.
					int pinResource = UiConstants.mapPinResourceForProductCategory(product.category);

					final ArrayList<MarkerOptions> markerOptions = new ArrayList<>();
					if (pinResource != 0) {
						markerOptions.add(
								new MarkerOptions()
										.position(location)
										.draggable(false)
										.title(product.name)
										.icon(BitmapDescriptorFactory
												.fromResource(pinResource)));
					}

					// For DESTINFO products, each paid or free Wi-Fi point with coordinates gets
					// its own marker; other types and points without coordinates are skipped.
					if ("DESTINFO".equalsIgnoreCase(product.category)) {
						List<ProductInternetPoint> internetPoints = p.productInternetPoints();
						int internetPointsSz = internetPoints.size();
						for (int ipIdx = 0; ipIdx < internetPointsSz; ipIdx++) {
							ProductInternetPoint ip = internetPoints.get(ipIdx);
							if (ip.latitude == null || ip.longitude == null) {
								continue; // Can't display a point at a non-existant location!
							}

							if (!"PAIDWIFI".equalsIgnoreCase(ip.type) && !"FREEWIFI".equalsIgnoreCase(ip.type)) {
								continue; // Not one we care about...
							}

							String markerTitle = "PAIDWIFI".equalsIgnoreCase(ip.type) ?
									getString(R.string.text_paid_wifi_marker_nossid) :
									getString(R.string.text_free_wifi_marker_nossid);

							final int wifiPinResource = UiConstants.mapPinResourceForInternetPointType(ip.type);
							markerOptions.add(
									new MarkerOptions()
											.position(new LatLng(ip.latitude, ip.longitude))
											.draggable(false)
											.title(markerTitle)
											.icon(BitmapDescriptorFactory
													.fromResource(wifiPinResource))
							);
						}
					}
					// The click handler captures this same marker list, so the full map shows the
					// same markers.
					mapFragment.setMarkerOptions(markerOptions);

					mapFragment.setCameraPosition(camera);
					mapFragment.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng latLng) {
							// Opens the full map at the product location rather than the current camera position.
							ProductPositionMapFragment position =
									ProductPositionMapFragment.newInstancePreset(location, markerOptions);
							Fragments.castHost(ProductDetailFragment.this, HostProtocol.class).onShowMap(position);
						}
					});
				} else {
					mapFragmentContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	private void bindJourney(final Journey journey, final List<JourneySection> sections,
							 final List<ProductMedia> media, String description) {
		if (journey != null) {
			String distance = Distances.getReadableValue(journey.distance);
			// An empty readable distance hides the row.
			if (TextUtils.isEmpty(distance)) {
				journeyDistanceTextView.setVisibility(View.GONE);
			} else {
				journeyDistanceTextView.setVisibility(View.VISIBLE);
				journeyDistanceTextView.setText(distance);
			}
		} else {
			journeyDistanceTextView.setVisibility(View.GONE);
		}

		// Without a journey or any sections, the attribute block and any inflated drive details
		// are hidden, and the stub stays un-inflated.
		if (journey == null || sections == null || sections.size() == 0) {
			journeyAttributesLayout.setVisibility(View.GONE);
			if (driveDetails != null) {
				driveDetails.setVisibility(View.GONE);
			}
		} else {
			if (driveDetails == null) {
				driveDetails = (ViewGroup) driveDetailStub.inflate();
			}

			journeyAttributesLayout.setVisibility(View.VISIBLE);
			driveDetails.setVisibility(View.VISIBLE);

			// Overwrites the plain description set by bindBasicProductData with the description, a
			// blank line, a bold activities label and the activity names joined by commas.
			descriptionTextView.setText(
					new Truss()
							.append(description)
							.append("\n\n")
							.pushSpan(new StyleSpan(Typeface.BOLD))
							.append(getResources().getString(R.string.label_activities))
							.popSpan()
							.append(" ")
							.append(Strings.concat(", ", journey.activityAttributeStrings))
							.build(),
					TextView.BufferType.SPANNABLE);

			if (TextUtils.isEmpty(journey.duration)) {
				durationLayout.setVisibility(View.GONE);
			} else {
				durationLayout.setVisibility(View.VISIBLE);
				durationTextView.setText(journey.duration);
			}

			// Route and trip type codes become display labels through buildDescription; a null or
			// empty list hides its row.
			if (journey.routeTypeAttributes != null && journey.routeTypeAttributes.size() > 0) {
				routeTypeLayout.setVisibility(View.VISIBLE);
				routeTextView.setText(
						buildDescription(journey.routeTypeAttributes, Attributes
								.getJourneyRouteTypes(getContext())));
			} else {
				routeTypeLayout.setVisibility(View.GONE);
			}

			if (journey.tripTypeClassifications != null && journey.tripTypeClassifications.size() > 0) {
				tripTypeLayout.setVisibility(View.VISIBLE);
				tripTypeTextView.setText(
						buildDescription(journey.tripTypeClassifications, VerticalClassifications
								.getJourneyTripTypes(getContext())));
			} else {
				tripTypeLayout.setVisibility(View.GONE);
			}

			final LinearListView journeySectionsList = ButterKnife.findById(driveDetails, R.id.linearlist_journey_sections);
			IconButton startJourneyButton = ButterKnife.findById(driveDetails, R.id.button_start_journey);

			startJourneyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HostProtocol host = Fragments.castHost(ProductDetailFragment.this, HostProtocol.class);
					host.onStartJourneySelected(journey.atdwId);
				}
			});

			// The section adapter is created on the first bind of this view and reused afterwards;
			// only its data changes.
			JourneySectionAdapter adapter = (JourneySectionAdapter) journeySectionsList.getAdapter();
			if (adapter == null) {
				adapter = new JourneySectionAdapter(getView().getContext());
				journeySectionsList.setAdapter(adapter);
			}

			journeySectionsList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
				@Override
				public void onItemClick(LinearListView linearListView, View view, int position, long id) {
					HostProtocol host = Fragments.castHost(ProductDetailFragment.this, HostProtocol.class);
					host.onJourneySectionSelected(journey.atdwId, position);
				}
			});

			adapter.setData(sections);

			// Only video media are passed on; bindVideos relies on driveDetails having been
			// inflated above.
			List<ProductMedia> videos = Lists.filter(media, new Predicate<ProductMedia>() {
				@Override
				public Boolean call(ProductMedia productMedia) {
					return productMedia.type == ProductMedia.TYPE_VIDEO;
				}
			});

			bindVideos(videos);
		}
	}

	private void bindVideos(List<ProductMedia> videos) {
		// driveDetails must be inflated before this runs, and bindJourney makes sure of that.
		TextView videosTitleTextView = ButterKnife.findById(driveDetails, R.id.title_videos);

		if (videos.size() > 0) {
			videosTitleTextView.setVisibility(View.VISIBLE);

			// A new adapter is made on every bind. A tap on a YouTube link opens the standalone
			// player when a player intent can be resolved; any other link opens as a URL.
			videosAdapter = new VideoItemAdapter(getView().getContext(),
					AppComponent.component().picasso(), new VideoGridViewHolder.VideoClickedListener() {
				@Override
				public void onVideoClicked(ProductMedia item) {
					getTracker().trackEvent("Drives", "Open External URL", item.videoUrl);
					if (YouTube.isYouTubeVideo(item.videoUrl) && YouTubeIntents
							.canResolvePlayVideoIntent(getActivity())) {
						startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(),
								"YOUR_YOUTUBE_API_KEY", YouTube.getVideoId(item.videoUrl)));
					} else {
						startActivity(Intents.createUrlIntent(item.videoUrl));
					}
				}
			});

			videosAdapter.setVideos(videos);

			// Videos are spread over two fixed column layouts.
			List<ViewGroup> videosColumnLayouts = new ArrayList<>();
			videosColumnLayouts.add((ViewGroup) ButterKnife.findById(driveDetails, R.id.layout_col_0));
			videosColumnLayouts.add((ViewGroup) ButterKnife.findById(driveDetails, R.id.layout_col_1));

			bindGridLayout(videosColumnLayouts, videosAdapter, videos.size());
		} else {
			videosTitleTextView.setVisibility(View.GONE);
		}
	}


	private void bindGridLayout(List<ViewGroup> gridLayout, final BindableAdapter
			.ListBindableAdapter adapter, int itemCount) {
		// Clears every column first, so rebinding does not add duplicate item views.
		int colViewSz = gridLayout.size();
		for (int idx = 0; idx < colViewSz; idx++) {
			gridLayout.get(idx).removeAllViews();
		}

		int nextColumnIdx = 0;
		// Items are dealt round robin: with two columns and five items, column 0 gets items 0, 2
		// and 4 and column 1 gets 1 and 3. itemCount must not exceed the adapter's item count, and
		// gridLayout must be non-empty when itemCount is above zero.
		for (int productIdx = 0; productIdx < itemCount; productIdx++) {
			ViewGroup column = gridLayout.get(nextColumnIdx);
			// Each item view is built fresh with no convert view, since the columns are plain view
			// groups.
			View v = adapter.getView(productIdx, null, column);
			// Keeps these item views out of the hierarchy's state save and restore; every bind
			// recreates them anyway.
			v.setSaveFromParentEnabled(false);
			column.addView(v);
			nextColumnIdx++;
			if (nextColumnIdx >= colViewSz) {
				nextColumnIdx = 0;
			}
		}
	}

	private void bindTips(List<ProductTip> tips) {
		// With no tips an inflated list is hidden and the kept adapter is emptied; the stub stays
		// un-inflated.
		if (tips.size() == 0) {
			if (tipsList != null) {
				tipsList.setVisibility(View.GONE);
			}

			if (tipsAdapter != null) {
				tipsAdapter.setData(tips);
			}
		} else {
			// After the view is recreated tipsList is null but tipsAdapter survives, so the new
			// list is given the existing adapter here.
			if (tipsList == null) {
				tipsList = (LinearListView) tipsListStub.inflate();
				if (tipsAdapter != null) {
					tipsList.setAdapter(tipsAdapter);
				}
			}

			// On first use the adapter is created and attached to the list just inflated.
			if (tipsAdapter == null) {
				tipsAdapter = new ProductTipsAdapter(getActivity());
				tipsList.setAdapter(tipsAdapter);
			}

			tipsAdapter.setData(tips);
			tipsList.setVisibility(View.VISIBLE);
		}
	}

	private static ArrayList<String> buildLargeImageList(List<ProductMedia> media) {
		ArrayList<String> images = new ArrayList<>();

		// Produces one entry per media item, in order: the large URL if set, otherwise the normal
		// URL, otherwise a fixed string; spaces in URLs are encoded.
		for (ProductMedia item : media) {
			if (!TextUtils.isEmpty(item.imageLargeUrl)) {
				images.add(Strings.encodeSpacesInUrl(item.imageLargeUrl));
			} else {
				images.add(TextUtils.isEmpty(item.imageUrl) ? "INSERT_PLACEHOLDER" : Strings.encodeSpacesInUrl(item.imageUrl));
			}
		}

		return images;
	}

	private String buildDescription(List<String> types, final Map<String, String> map) {
		// Looks each code up in the map; a code missing from the map gives null from Map.get, and
		// that null is passed to the join unchanged.
		List<String> descriptions = Lists.map(types, new EntityMapper<String, String>() {
			@Override
			public String call(String s) {
				return map.get(s);
			}
		});

		return Strings.concat(", ", descriptions);
	}
}
