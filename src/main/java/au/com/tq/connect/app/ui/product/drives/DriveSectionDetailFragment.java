/*
 * Shows one section of a drive: its text details, image carousel, route map, suggested stops and
 * videos. newInstance stores the service id and section number as arguments. onCreateView binds
 * views and shows a loading state, then onActivityCreated attaches a child map fragment and asks
 * the presenter to load the section by service id. The presenter answers through onDetail, which
 * fills the fields and binds each block, or through onError, which shows a retry view. Retry and
 * bookmark taps go to the presenter; map, stop and section-shown events go to the host through
 * HostProtocol.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.base.PresenterFragment;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.app.ui.common.ErrorDialogFragment;
import au.com.tq.connect.app.ui.product.ImageGalleryActivity;
import au.com.tq.connect.app.ui.product.ProductBasicSummaryAdapter;
import au.com.tq.connect.app.ui.product.ProductCarouselView;
import au.com.tq.connect.app.ui.product.ProductPositionMapFragment;
import au.com.tq.connect.app.ui.product.ProductSummaryGridViewHolder;
import au.com.tq.connect.app.ui.widget.CarouselView;
import au.com.tq.connect.app.ui.widget.ExpandableTextView;
import au.com.tq.connect.app.ui.widget.ExpandableTextViewIndicator;
import au.com.tq.connect.app.util.Distances;
import au.com.tq.connect.app.util.Maps;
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
import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.db.entity.ProductMedia;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.FullJourneySection;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import rx.functions.Func1;

import timber.log.Timber;

/**
 * The parent must implement HostProtocol, and DriveSectionDetailPresenter supplies the presenter
 * reached by getPresenter.
 */
@ParentRequires(DriveSectionDetailFragment.HostProtocol.class)
@RequiresPresenter(DriveSectionDetailPresenter.class)
public class DriveSectionDetailFragment extends PresenterFragment<Object, DriveSectionDetailView, DriveSectionDetailPresenter> implements DriveSectionDetailView
{
	/**
	 * Starts in the loading state and switches to content in onDetail or to retry in onError.
	 */
	protected LoadableContentLayout loadableContentLayout;

	protected ProductCarouselView imageCarousel;
	protected TextView notConnectedImageTextView;

	protected TextView titleTextView;
	protected TextView distanceTextView;
	protected LinearLayout durationLayout;
	protected LinearLayout tripTypeLayout;
    protected TextView durationTextView;
    protected LinearLayout routeTypeLayout;
    protected TextView routeTextView;
    protected TextView tripTypeTextView;
	protected ExpandableTextView descriptionTextView;

	protected View mapFragmentContainer;
	/**
	 * Set in onActivityCreated, not by the injector; bindMap draws on it.
	 */
	protected ProductPositionMapFragment mapFragment;

	protected View splitter;

	protected TextView videosTitleTextView;
	protected FrameLayout videosLayout;
	/**
	 * Two column containers, filled in turn by bindGridLayout.
	 */
	protected List<ViewGroup> videosColumnLayouts;
	protected VideoItemAdapter videosAdapter;

	protected TextView suggestedStopsTitleTextView;
	protected FrameLayout suggestedStopsLayout;
	protected List<ViewGroup> suggestedStopsColumnLayouts;
	protected ProductBasicSummaryAdapter suggestedStopsAdapter;

	Picasso picasso;

	/**
	 * Only the service id is used to load data; the section number picks the route colour in
	 * bindMap.
	 */
	public static DriveSectionDetailFragment newInstance(final String serviceId, final int sectionNo)
	{
		DriveSectionDetailFragment fragment = new DriveSectionDetailFragment();

		Bundle arguments = new Bundle();
		arguments.putString("serviceId", serviceId);
		arguments.putInt("sectionNo", sectionNo);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_drive_detail_section, container, false);
		ButterKnife.inject(this, view);

		// Both grids hold exactly two columns, found by id inside the injected wrappers.
		// bindGridLayout takes its column count from these lists.
		suggestedStopsColumnLayouts = new ArrayList<>();
		suggestedStopsColumnLayouts.add((ViewGroup)ButterKnife.findById(suggestedStopsLayout, R.id.layout_col_0));
		suggestedStopsColumnLayouts.add((ViewGroup)ButterKnife.findById(suggestedStopsLayout, R.id.layout_col_1));

		videosColumnLayouts = new ArrayList<>();
		videosColumnLayouts.add((ViewGroup)ButterKnife.findById(videosLayout, R.id.layout_col_0));
		videosColumnLayouts.add((ViewGroup)ButterKnife.findById(videosLayout, R.id.layout_col_1));

		// Retry puts the loading view back before reloading, so content stays hidden until the
		// next onDetail or onError.
		loadableContentLayout.setOnRetryClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				loadableContentLayout.showLoadingView();
				getPresenter().reload();
			}
		});

		ExpandableTextViewIndicator indicator;

		indicator = (ExpandableTextViewIndicator)view.findViewById(R.id.expand_indicator_description);
		indicator.setExpandableTextView(descriptionTextView);

		loadableContentLayout.showLoadingView();
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		ButterKnife.reset(this);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Looks for an existing map fragment first, since the child fragment manager restores it
		// after recreation. Adding another would place a second map in the same container.
		mapFragment = (ProductPositionMapFragment)fm.findFragmentById(R.id.fragment_map);
		if (mapFragment == null)
		{
			mapFragment = ProductPositionMapFragment.newInstance();
			ft.add(R.id.fragment_map, mapFragment);
		}

		ft.commit();

		getTracker().trackScreenView("Drive Section Detail");

		// Start loading data.
		getPresenter().loadSection(getArguments().getString("serviceId"));
	}

	/**
	 * Holds the section name after a successful load and is cleared on error; getTitle reports an
	 * empty string while it is null.
	 */
	private String fragmentTitle;

	public String getTitle()
	{
		return this.fragmentTitle == null ? "" : this.fragmentTitle;
	}

	/**
	 * Called with the loaded section and its suggested stops. It shows content first, then sets
	 * the text and hides each optional row whose value is empty. Next it binds media, map, stops
	 * and videos, and last it tells the host the section is on screen.
	 */
	@Override
	public void onDetail(final FullJourneySection section, final List<ProductSummary> suggestedStops)
	{
		Timber.d("Loading journey section %s (%s).", section.basicDetail().serviceId, section.basicDetail().name);

		loadableContentLayout.showContentView();

		this.fragmentTitle = section.basicDetail().name;
		titleTextView.setText(section.basicDetail().name);
		descriptionTextView.setText(section.basicDetail().description.trim());

		// An empty readable distance hides the distance text rather than showing a blank field.
		String distance = Distances.getReadableValue(section.basicDetail().distance);
		if (TextUtils.isEmpty(distance))
			distanceTextView.setVisibility(View.GONE);
		else
		{
			distanceTextView.setVisibility(View.VISIBLE);
			distanceTextView.setText(distance);
		}

		if (TextUtils.isEmpty(section.basicDetail().duration))
			durationLayout.setVisibility(View.GONE);
		else
		{
			durationLayout.setVisibility(View.VISIBLE);
			durationTextView.setText(section.basicDetail().duration);
		}

        if (TextUtils.isEmpty(section.basicDetail().routeTypeDescription))
            routeTypeLayout.setVisibility(View.GONE);
        else
        {
            routeTypeLayout.setVisibility(View.VISIBLE);
            routeTextView.setText(section.basicDetail().routeTypeDescription);
        }

        if (TextUtils.isEmpty(section.basicDetail().tripTypeDescription))
            tripTypeLayout.setVisibility(View.GONE);
        else
        {
            tripTypeLayout.setVisibility(View.VISIBLE);
            tripTypeTextView.setText(section.basicDetail().tripTypeDescription);
        }

		// bindMedia takes the full media list and keeps the images itself, while videos are
		// filtered below. Both filters compare the type field with ProductMedia constants.
		bindMedia(section.media());
		bindMap(section.basicDetail());
		bindSuggestedStops(suggestedStops);

		// Media type 1 is a video.
		final List<ProductMedia> videos = Lists.filter(section.media(), new Predicate<ProductMedia>()
		{
			@Override
			public Boolean call(final ProductMedia productMedia)
			{
				return productMedia.type == ProductMedia.TYPE_VIDEO;
			}
		});
		bindVideos(videos);

		// Hide splitter if there are neither suggested stops nor videos.
		splitter.setVisibility(suggestedStops.size() > 0 || videos.size() > 0 ? View.VISIBLE : View.GONE);

		// Runs last, after fragmentTitle is set and every block is bound.
		Fragments.castHost(this, HostProtocol.class).onSectionDisplayed(this);
	}

	/**
	 * Clearing the title makes getTitle return an empty string after a failed load. The retry
	 * button triggers the reload set up in onCreateView.
	 */
	@Override
	public void onError(final Throwable e)
	{
		Timber.e(e, "Error loading journey section details.");
		this.fragmentTitle = null;
		loadableContentLayout.showRetryView(getString(R.string.error_unknown));
	}

	/**
	 * With no images, the carousel still gets a one-item list holding the fixed fallback entry, so
	 * it is never empty. Images without an imageUrl get the same entry.
	 */
	private void bindMedia(final List<ProductMedia> productMedia)
	{
		// Media type 0 is an image.
		final List<ProductMedia> imagesOnly=Lists.filter(productMedia,new Predicate<ProductMedia>(){@Override public Boolean call(final ProductMedia productMedia){return productMedia.type==ProductMedia.TYPE_IMAGE;}});
		if (imagesOnly.size() > 0)
		{
			imageCarousel.setOnItemClickListener(new CarouselView.OnItemClickListener()
			{
				@Override
				public void onItemClick(final int position)
				{
					// The tapped position is not passed, so the gallery always receives the whole
					// large-image list, built at tap time.
					startActivity(ImageGalleryActivity.createIntent(getActivity(), buildLargeImageList(imagesOnly), "JOURNEY"));
				}
			});
			ProductCarouselView.CategoryImageAdapter adapter = imageCarousel.getAdapter();
			adapter.setImages(Lists.map(imagesOnly, new Func1<ProductMedia, String>()
			{
				@Override
				public String call(final ProductMedia productMedia)
				{
					return productMedia.imageUrl != null ? productMedia.imageUrl : "INSERT_PLACEHOLDER";
				}
			}), "JOURNEY");
		}
		else
		{
			ProductCarouselView.CategoryImageAdapter adapter = imageCarousel.getAdapter();
			adapter.setImages(Collections.singletonList("INSERT_PLACEHOLDER"), "JOURNEY");
		}

		// The offline message follows current connectivity on each bind, whether or not images
		// exist.
		if (ConnectivityUtil.isNetworkConnected(getActivity().getApplicationContext()))
			notConnectedImageTextView.setVisibility(View.GONE);
		else
		{
			notConnectedImageTextView.setVisibility(View.VISIBLE);
			notConnectedImageTextView.setText(getString(R.string.error_internet_required_image));
		}
	}

	/**
	 * Prefers imageLargeUrl, then imageUrl, then the fixed fallback entry, giving one entry per
	 * media item in the same order. Example: an item with an empty large URL and imageUrl "a
	 * b.jpg" yields "a b.jpg" with its space encoded.
	 */
	private static ArrayList<String> buildLargeImageList(final List<ProductMedia> media)
	{
		ArrayList<String> images = new ArrayList<>();

		for (ProductMedia item : media)
		{
			if (!TextUtils.isEmpty(item.imageLargeUrl))
				images.add(Strings.encodeSpacesInUrl(item.imageLargeUrl));
			else
			{
				images.add(TextUtils.isEmpty(item.imageUrl) ? "INSERT_PLACEHOLDER" : Strings.encodeSpacesInUrl(item.imageUrl));
			}
		}

		return images;
	}

	/**
	 * Hides the map when Play Services cannot initialise the map library. Otherwise it first
	 * clears what an earlier bind drew. A route becomes one polyline coloured by section number,
	 * zoomed to its bounds with 30 of padding. With no route points, it zooms to
	 * UiConstants.QLD_ZOOM_BOUNDS and sets no line and no click handler.
	 */
	private void bindMap(final JourneySection section)
	{
		if (MapsInitializer.initialize(getActivity()) != ConnectionResult.SUCCESS)
		{
			Timber.d("Play Services unavailable, hiding map.");
			mapFragmentContainer.setVisibility(View.GONE);
		}
		else
		{
			mapFragmentContainer.setVisibility(View.VISIBLE);

			mapFragment.clear();

			final ArrayList<PolylineOptions> polylines = new ArrayList<>(1);
			// Final so the click listener can pass the same bounds and polyline list to the preset
			// map fragment.
			final LatLngBounds zoomToBounds;
			if (section.journeyRoute != null && section.journeyRoute.size() > 0)
			{
				PolylineOptions polyline = new PolylineOptions();
				polyline.color(DriveSectionColors.getColor(getArguments().getInt("sectionNo")));
				polyline.addAll(section.journeyRoute);
				polylines.add(polyline);

				zoomToBounds = Maps.getBounds(polylines);
				mapFragment.setPolylines(polylines);
				mapFragment.setZoomToBounds(zoomToBounds, 30);
				mapFragment.setOnMapClickListener(new GoogleMap.OnMapClickListener()
				{
					@Override
					public void onMapClick(final LatLng latLng)
					{
						// Let the host show the route on a preset map fragment.
						ProductPositionMapFragment fragment = ProductPositionMapFragment.newInstancePreset(zoomToBounds, polylines);
						// The host decides how to show the full map; this fragment only builds it.
						Fragments.castHost(DriveSectionDetailFragment.this, HostProtocol.class).onShowMap(fragment);
					}
				});
			}
			else
				mapFragment.setZoomToBounds(UiConstants.QLD_ZOOM_BOUNDS, 30);
		}
	}

	/**
	 * Builds a new adapter on each call, replacing the previous one. An empty list hides both the
	 * grid and its title.
	 */
	private void bindSuggestedStops(final List<ProductSummary> suggestedStops)
	{
		if (suggestedStops.size() > 0)
		{
			suggestedStopsLayout.setVisibility(View.VISIBLE);
			suggestedStopsTitleTextView.setVisibility(View.VISIBLE);

			// Bookmark taps go to the presenter, and product taps go to the host with the stop's
			// atdwId.
			suggestedStopsAdapter = new ProductBasicSummaryAdapter(getView().getContext(), AppComponent.component().picasso(), new ProductSummaryGridViewHolder.BookmarkClickedListener()
			{
				@Override public void onBookmarkClicked(final ProductSummary item)
				{
					getPresenter().toggleBookmark(item);
				}
			}, new ProductSummaryGridViewHolder.ProductClickedListener()
			{
				@Override public void onProductClicked(final ProductSummary item)
				{
					HostProtocol host = Fragments.castHost(DriveSectionDetailFragment.this, HostProtocol.class);
					host.onSuggestedStopSelected(item.atdwId);
				}
			});
			suggestedStopsAdapter.setProducts(suggestedStops);
			bindGridLayout(suggestedStopsColumnLayouts, suggestedStopsAdapter, suggestedStops.size());
		}
		else
		{
			suggestedStopsLayout.setVisibility(View.GONE);
			suggestedStopsTitleTextView.setVisibility(View.GONE);
		}
	}

	private void bindVideos(final List<ProductMedia> videos)
	{
		if (videos.size() > 0)
		{
			videosLayout.setVisibility(View.VISIBLE);
			videosTitleTextView.setVisibility(View.VISIBLE);

			// Each tap is tracked. A YouTube URL opens in the YouTube standalone player when the
			// device can resolve its play intent; any other case opens as a plain URL intent.
			videosAdapter = new VideoItemAdapter(getView().getContext(), AppComponent.component().picasso(), new VideoGridViewHolder.VideoClickedListener()
			{
				@Override public void onVideoClicked(final ProductMedia item)
				{
					getTracker().trackEvent("Drives", "Open External URL", item.videoUrl);

					// Are we dealing with a YouTube video?
					if (YouTube.isYouTubeVideo(item.videoUrl) && YouTubeIntents.canResolvePlayVideoIntent(getActivity()))
						startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", YouTube.getVideoId(item.videoUrl)));
					else
						startActivity(Intents.createUrlIntent(item.videoUrl));
				}
			});
			videosAdapter.setVideos(videos);

			bindGridLayout(videosColumnLayouts, videosAdapter, videos.size());
		}
		else
		{
			videosLayout.setVisibility(View.GONE);
			videosTitleTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Empties every column, then asks the adapter for a fresh view per item and deals the views
	 * across the columns in turn. With two columns and five items, column 0 gets items 0, 2 and 4
	 * and column 1 gets items 1 and 3. itemCount must not exceed the adapter's item count.
	 */
	private void bindGridLayout(final List<ViewGroup> gridLayout, final BindableAdapter.ListBindableAdapter adapter, final int itemCount)
	{
		// Clear down any existing views.
		int colViewSz = gridLayout.size();
		// Removing the old children first keeps a second bind from doubling the grid.
		for (int idx = 0; idx < colViewSz; idx++)
			gridLayout.get(idx).removeAllViews();

		// Add grid layout views.
		int nextColumnIdx = 0;
		for (int productIdx = 0; productIdx < itemCount; productIdx++)
		{
			final ViewGroup column = gridLayout.get(nextColumnIdx);

			// Create a new view for each item, and add it to the next column.
			View v = adapter.getView(productIdx, null, column);
			v.setSaveFromParentEnabled(false); // Don't save or restore this view's state with its parent.
			column.addView(v);

			nextColumnIdx++;
			if (nextColumnIdx >= colViewSz)
				nextColumnIdx = 0;
		}
	}

	/**
	 * Shows an error dialog under a fixed tag in the child fragment manager.
	 */
	@Override
	public void onBookmarkingUnavailable()
	{
		ErrorDialogFragment.show(getChildFragmentManager(), "bookmarksDisabled", R.string.title_general_error_dialog, getString(R.string.error_bookmark_not_logged_in));
	}

	/**
	 * The host gets the preset map fragment to display, each successful section display, and the
	 * id of a tapped suggested stop.
	 */
	public interface HostProtocol
	{
		void onShowMap(ProductPositionMapFragment productPositionMapFragment);
		void onSectionDisplayed(DriveSectionDetailFragment fragment);
		void onSuggestedStopSelected(String atdwId);
	}
}
