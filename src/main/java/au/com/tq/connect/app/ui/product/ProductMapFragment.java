/*
 * Shows product search results as markers on a Google map hosted in a child map fragment, in two
 * concrete variants. The filter comes either from a parcelable "staticQueryFilter" argument or
 * from the host, and the presenter is resumed once the map is ready and location permission is
 * granted, or in onResume if a map is already held. Results come back through onProductList, which
 * rebuilds the markers together with the marker-to-product map that the info window helper reads.
 * The region variant moves the camera to the filter's region, limits queries to the visible area
 * and offers a redo-search button after user camera moves. The zoom-to-results variant loads
 * without a limit and fits the camera to its first results.
 */
package au.com.tq.connect.app.ui.product;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;
import au.com.tq.connect.app.ui.ConnectPresenterFactory;
import au.com.tq.connect.app.ui.UiConstants;
import au.com.tq.connect.app.ui.common.InternetConnectionOverlayFragment;
import au.com.tq.connect.app.util.Metrics;
import au.com.tq.connect.common.android.gms.NotifyingSupportMapFragment;
import au.com.tq.connect.common.android.reactivex.SubscriptionUtils;
import au.com.tq.connect.common.android.util.Handlers;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.fragments.Fragments;
import au.com.tq.connect.common.android.util.fragments.ParentRequires;
import au.com.tq.connect.common.android.widget.LoadingIndicatorView;
import au.com.tq.connect.common.nucleus.NucleusDelegate;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.ProductFilter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sdoward.rxgooglemap.MapObservableProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import javax.inject.Inject;

import nucleus.factory.RequiresPresenter;
import nucleus.manager.PresenterManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

import timber.log.Timber;

/**
 * Abstract, so only the two nested subclasses are created, through the static factories; each
 * subclass repeats these annotations, and onAttach passes the instance to
 * Fragments.assertForAnnotations.
 */
@ParentRequires(ProductMapFragment.HostProtocol.class)
@RequiresPresenter(ProductMapPresenter.class)
public abstract class ProductMapFragment
    extends BaseActivity.BaseFragment<ProductMapFragment.Injector>
    implements ProductMapView, NotifyingSupportMapFragment.MapViewListener {

  /**
   * Supplies the stream of filters that drives loading; the host implements it unless a fixed
   * filter is passed in the arguments.
   */
  public interface FilterSource {
    Observable<ProductFilter> observeProductFilter();
  }

  private class ParentFilterSource implements FilterSource {
    @Override
    public Observable<ProductFilter> observeProductFilter() {
      // The host is looked up on every call rather than stored, so the source follows whatever
      // host the fragment is attached to at subscription time.
      return Fragments.castHost(ProductMapFragment.this, FilterSource.class).observeProductFilter();
    }
  }

  private class StaticArgumentFilterSource implements FilterSource {
    @Override
    public Observable<ProductFilter> observeProductFilter() {
      // onCreate picks this source only when the "staticQueryFilter" key exists, but a key that
      // holds null still reaches here and fails with IllegalArgumentException.
      final ProductFilter filter = getArguments().getParcelable("staticQueryFilter");
      if(filter == null) {
        throw new IllegalArgumentException("Static query filter cannot be null");
      }
      // Emits the one filter and completes, so each subscription to a static source causes exactly
      // one load.
      return Observable.just(filter);
    }
  }

  public interface Injector {
    void inject(ProductMapFragment instance);
  }

  /**
   * Receives the product id when the user taps a marker's info window.
   */
  public interface HostProtocol {
    void onProductSelected(String atdwId);
  }

  /**
   * Region variant: shows at most 20 products that lie within the map's visible area, and lets the
   * user re-run the search after panning or zooming.
   */
  @ParentRequires(ProductMapFragment.HostProtocol.class)
  @RequiresPresenter(ProductMapPresenter.class)
  public static final class RegionProductSetMapFragment extends ProductMapFragment {

    /**
     * Returned by getLimit and passed on to the presenter with every load.
     */
    private final int MAX_DISPLAYED_PRODUCTS = 20;

    /**
     * Zero padding, so the region bounds are fitted edge to edge in the map container; dipToPx is
     * given 0 every time.
     */
    private final int MAP_PADDING_DIP = 0;

    /**
     * Set to true just before each programmatic moveCamera so the next camera-change callback
     * hides the button bar instead of offering a redo; the listeners reset it to false after every
     * callback.
     */
    protected boolean isMapCameraMoveFromRequery = false;
    /**
     * True while a "zoom_to_position" argument has not yet been applied to the camera.
     */
    protected boolean needsToZoomToArguments = false;

    /**
     * Last region bounds the camera was moved to, saved across recreation, so repeated queries for
     * the same region leave the camera where the user put it.
     */
    protected LatLngBounds lastZoomedBounds = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The argument decides the first zoom; saved state overrides it, so a zoom already done
      // before a rotation is not repeated.
      needsToZoomToArguments = getArguments().containsKey("zoom_to_position");
      if(savedInstanceState != null) {
        needsToZoomToArguments = savedInstanceState.getBoolean("needsToZoomToArguments");
        lastZoomedBounds = savedInstanceState.getParcelable("lastZoomedBounds");
      }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      redoSearchButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // Hiding the bar first means the redo offer disappears at once, and the camera change
          // caused by the requery keeps it hidden through isMapCameraMoveFromRequery.
          buttonBar.setVisibility(View.GONE);
          // The filter in effect, within the map's current visible region.
          queryProducts(getPresenter().filter, false);
        }
      });
    }

    @Override
    protected int getLimit() {
      return MAX_DISPLAYED_PRODUCTS;
    }

    @Override
    public void onMapViewReady(final NotifyingSupportMapFragment instance) {
      // Uses the base map observable directly; its doOnNext sets the map field and starts the
      // permission request before this action runs.
      super.getMapObservable(instance).subscribe(new Action1<GoogleMap>() {
        @Override
        public void call(final GoogleMap googleMap) {
          final Observable<ProductFilter> productFilter = filterSource.observeProductFilter();
          // A visible region with all four coordinates at zero means the map has not been laid out
          // yet, so the first query waits for the first camera change.
          final LatLngBounds visible = googleMap.getProjection().getVisibleRegion().latLngBounds;
          if(visible.southwest.latitude == 0 && visible.southwest.longitude == 0 && visible.northeast.latitude == 0 && visible.northeast.longitude == 0) {
            // map is not loaded yet
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
              // Belongs to this one listener: its first callback starts the filter subscription
              // instead of touching the button bar.
              boolean initialPositionSetupCompleted = false;
              @Override
              public void onCameraChange(final CameraPosition cameraPosition) {
                // Camera callbacks can still arrive after onMapViewGone has cleared the map, and
                // queryProducts would need the map.
                if(map == null) {
                  Timber.w("Ignoring map change listener - onMapViewGone was already called!");
                  return;
                }

                if(!initialPositionSetupCompleted) {
                  // Dropping any earlier subscription keeps a single filter stream driving
                  // queries.
                  SubscriptionUtils.unsubscribe(filterSubscription);
                  filterSubscription = productFilter
                      .subscribeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Action1<ProductFilter>() {
                    @Override
                    public void call(final ProductFilter productFilter) {
                      // Filter-driven queries pass true; only the redo button passes false.
                      queryProducts(productFilter, true);
                    }
                  });
                  initialPositionSetupCompleted = true;
                } else {
                  // A user move shows the redo bar; a move made by queryProducts or the argument
                  // zoom hides it.
                  if(!isMapCameraMoveFromRequery) {
                    buttonBar.setVisibility(View.VISIBLE);
                  } else {
                    buttonBar.setVisibility(View.INVISIBLE);
                  }
                  // Reset after every callback, so only the first camera change after a
                  // programmatic move counts as programmatic.
                  isMapCameraMoveFromRequery = false;
                }
              }
            });
          } else {
            // The map already has a size, so the filter subscription starts at once and camera
            // changes only manage the bar.
            SubscriptionUtils.unsubscribe(filterSubscription);
            filterSubscription = productFilter
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ProductFilter>() {
              @Override
              public void call(final ProductFilter productFilter) {
                queryProducts(productFilter, true);
              }
            });
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
              @Override
              public void onCameraChange(final CameraPosition cameraPosition) {
                if(map == null) {
                  Timber.w("Ignoring map change listener - onMapViewGone was already called!");
                  return;
                }

                if(!isMapCameraMoveFromRequery) {
                  buttonBar.setVisibility(View.VISIBLE);
                } else {
                  buttonBar.setVisibility(View.INVISIBLE);
                }
                isMapCameraMoveFromRequery = false;
              }
            });
          }

          // One-time zoom around the given position: for a position at latitude -27.47 the bounds
          // run from -27.475 to -27.465 at the same longitude, a 0.01 degree span, fitted to the
          // container's current pixel size.
          if(needsToZoomToArguments) {
            needsToZoomToArguments = false;
            final LatLng position = getArguments().getParcelable("zoom_to_position");
            final LatLngBounds zoom = new LatLngBounds.Builder()
                .include(position)
                .include(new LatLng(position.latitude - 0.005, position.longitude))
                .include(new LatLng(position.latitude + 0.005, position.longitude))
                .build();
            final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(zoom, mapFragmentViewGroup.getWidth(), mapFragmentViewGroup.getHeight(),
                Metrics.dipToPx(getActivity(), MAP_PADDING_DIP));
            // Set before the move so the resulting camera change hides the button bar rather than
            // showing it.
            isMapCameraMoveFromRequery = true;
            googleMap.moveCamera(update);
          }
        }
      });
    }

    @Override
    public void onPause() {
      super.onPause();
      // Stops filter-driven queries while paused; in this variant only onMapViewReady subscribes
      // again.
      if(filterSubscription != null) {
        filterSubscription.unsubscribe();
        filterSubscription = null;
      }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
      super.onSaveInstanceState(outState);
      // Both values come back in onCreate, so the argument zoom and region move are not repeated
      // after recreation.
      outState.putBoolean("needsToZoomToArguments", needsToZoomToArguments);
      outState.putParcelable("lastZoomedBounds", lastZoomedBounds);
    }

    /**
     * Moves the camera to the filter's region when needed, narrows the filter to the visible area,
     * shows the loading overlay, and asks the presenter to load; onProductList hides the overlay
     * again.
     */
    protected void queryProducts(final ProductFilter filter, final boolean ignoreMapBoundChanges) {
      // With an explicit zoom position the camera stays on that position and the region is only
      // used by the filter.
      if(!getArguments().containsKey("zoom_to_position")) {
        // first move the map to the user's chosen region so the products aren't
        // somewhere totally off in the map and never actually shown
        final LatLngBounds regionBounds = UiConstants.lookupBoundsForRegion(filter.region().atdwRegionName());
        // The camera moves only when the region differs from the last one zoomed to; for example a
        // second query for the same region keeps the user's current view.
        if(lastZoomedBounds == null || !lastZoomedBounds.equals(regionBounds)) {
          lastZoomedBounds = regionBounds;
          final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(regionBounds, mapFragmentViewGroup.getWidth(), mapFragmentViewGroup.getHeight(),
              Metrics.dipToPx(getActivity(), MAP_PADDING_DIP));
          isMapCameraMoveFromRequery = true;
          map.moveCamera(update);
        }
      }

      // The visible bounds are read after any camera move above, so the query covers what the map
      // now shows.
      final ProductFilter visibleAreaFilter = filter.builder()
          .setInBounds(map.getProjection().getVisibleRegion().latLngBounds)
          .build();

      loadingIndicatorOverlay.setVisibility(View.VISIBLE);
      loadingIndicator.showLoadingView();

      // The limit comes from getLimit, 20 in this variant.
      getPresenter().load(visibleAreaFilter, ignoreMapBoundChanges, getLimit());
    }
  }

  /**
   * Variant that loads every result for the filter and fits the camera to the first result set
   * once.
   */
  @ParentRequires(ProductMapFragment.HostProtocol.class)
  @RequiresPresenter(ProductMapPresenter.class)
  public static final class ZoomToResultsBoundsMapFragment extends ProductMapFragment {

    /**
     * Padding around the fitted results, converted to pixels each time the camera is fitted.
     */
    private final int PADDING_DIP = 56;

    /**
     * Saved in onSaveInstanceState, so later result sets and a recreated fragment leave the camera
     * alone.
     */
    private boolean hasMovedCameraToInitialResults = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if(savedInstanceState != null) {
        hasMovedCameraToInitialResults = savedInstanceState.getBoolean("moved_camera");
      }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The redo search is not offered in this variant.
      redoSearchButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
      super.onResume();

      // Subscribes only when no subscription is held; onPause clears it, so each resume starts one
      // fresh subscription, with results observed on the main thread.
      if(filterSubscription == null) {
        filterSubscription = filterSource.observeProductFilter()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<ProductFilter>() {
              @Override
              public void call(final ProductFilter productFilter) {
                getPresenter().load(productFilter, false, getLimit());
              }
            });
      }
    }

    @Override
    public void onPause() {
      super.onPause();
      if(filterSubscription != null) {
        filterSubscription.unsubscribe();
        filterSubscription = null;
      }
    }

    @Override
    protected int getLimit() {
      return ProductMapPresenter.NO_LIMIT;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putBoolean("moved_camera", hasMovedCameraToInitialResults);
    }

    @Override
    protected void onResultsBound(final List<Pair<ProductSummary, MarkerOptions>> items) {
      // Only the first result set moves the camera.
      if(!hasMovedCameraToInitialResults) {
        hasMovedCameraToInitialResults = true;
        LatLngBounds bounds;
        if(items.size() > 0) {
          // Folds each marker position into one builder; markers at (-27.4, 153.0) and (-16.9,
          // 145.8) give a southwest corner of (-27.4, 145.8) and a northeast corner of (-16.9,
          // 153.0).
          bounds =
              Lists.reduce(new LatLngBounds.Builder(), items, new Func2<Pair<ProductSummary, MarkerOptions>, LatLngBounds.Builder, LatLngBounds.Builder>() {
                @Override
                public LatLngBounds.Builder call(final Pair<ProductSummary, MarkerOptions> productSummaryMarkerOptionsPair,
                                                 final LatLngBounds.Builder builder) {
                  builder.include(productSummaryMarkerOptionsPair.second.getPosition());
                  return builder;
                }
              })
                  .build();
        } else {
          // With no results the camera still gets a fixed target from UiConstants.
          bounds = UiConstants.QLD_ZOOM_BOUNDS;
        }

        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, Metrics.dipToPx(getActivity(), PADDING_DIP));
        map.moveCamera(cameraUpdate);
      }
    }
  }

  /**
   * One object serves as info window adapter and as map and marker click listener, so the active
   * marker and the pending image load are shared between them.
   */
  private class InfoWindowHelper implements GoogleMap.InfoWindowAdapter, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

    private final Picasso picasso;

    private final View infoContentsView;
    private final TextView titleTextView;
    private final ImageView imageView;

    /**
     * Held so a newer image request can cancel the older one.
     */
    private Target lastImageLoadTarget = null;
    /**
     * Only this marker's window receives a loaded bitmap; it changes on marker clicks and clears
     * on map clicks.
     */
    private Marker activeMarker = null;

    public InfoWindowHelper(final LayoutInflater inflater, final Picasso picasso) {
      this.picasso = picasso;
      infoContentsView = inflater.inflate(R.layout.view_map_product_info, null);
      titleTextView = ButterKnife.findById(infoContentsView, R.id.text);
      imageView = ButterKnife.findById(infoContentsView, R.id.image);
    }

    @Override
    public View getInfoWindow(final Marker marker) {
      // Returning null keeps the map's default window frame and makes it ask getInfoContents for
      // the inner view.
      return null;
    }

    @Override
    public View getInfoContents(final Marker marker) {
      // Markers not in the current result set get null here and fall back to the default contents.
      final ProductSummary product = markerProductMap.get(marker);
      if(product != null) {
        titleTextView.setText(product.name);
        final String url = product.image;
        // No image URL: the tag is cleared so a later marker with an image starts a fresh load.
        if(TextUtils.isEmpty(url)) {
          titleTextView.setTag(null);
          titleTextView.setCompoundDrawables(null, null, null, null);
          imageView.setImageDrawable(null);
        } else if(titleTextView.getTag() == null || !titleTextView.getTag().equals(url)) {
          // new image to load
          imageView.setImageBitmap(null);
          // A category placeholder is shown centered while the real image loads.
          imageView.setScaleType(ImageView.ScaleType.CENTER);
          imageView.setImageResource(UiConstants.placeholderDrawableForProductCategory(product.category));
          // Cancelling the earlier request stops an older marker's bitmap from landing in this
          // view.
          if(lastImageLoadTarget != null) {
            picasso.cancelRequest(lastImageLoadTarget);
          }
          lastImageLoadTarget = new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
              // The bitmap is used only while the fragment still has a view and this marker is
              // still the active one; otherwise it is dropped.
              if(getView() != null && activeMarker != null && activeMarker.equals(marker)) {
                // The tag records the URL only after success, so a failed load is retried the next
                // time the window opens.
                titleTextView.setTag(url);
                imageView.setImageBitmap(null);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
                lastImageLoadTarget = null;
                // Showing the window again makes the map call getInfoContents once more; the tag
                // now matches the URL, so the loaded bitmap is kept and no new load starts.
                marker.showInfoWindow();
              }
            }

            @Override
            public void onBitmapFailed(final Drawable errorDrawable) {
              // nop
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {
              // nop
            }
          };
          // Resized to the dimension resources and center-cropped before delivery to the target.
          picasso.load(url).resizeDimen(R.dimen.map_info_image_w, R.dimen.map_info_image_h).centerCrop().into(lastImageLoadTarget);
        }
        // otherwise, we're already displaying this image
        return infoContentsView;
      } else {
        return null;
      }
    }

    @Override
    public void onMapClick(final LatLng latLng) {
      // Clearing the selection stops onProductList from reopening the window after the next
      // reload.
      activeMarker = null;
      selectedProductAtdwId = null;
      picasso.cancelRequest(lastImageLoadTarget);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
      activeMarker = marker;
      // The selection is stored as a product id rather than a marker, so it survives marker
      // rebuilds and recreation.
      selectedProductAtdwId = markerProductMap.get(marker).atdwId;
      // we want the InfoWindow to be shown - this doesn't prevent showing the window
      return false;
    }
  }

  /**
   * Bound in onCreateView by ButterKnife and nulled again in onDestroyView.
   */
  @InjectView(R.id.loading_indicator_overlay) View loadingIndicatorOverlay;
  @InjectView(R.id.loading_indicator) LoadingIndicatorView loadingIndicator;
  @InjectView(R.id.button_redo_search) Button redoSearchButton;
  @InjectView(R.id.map_button_bar) ViewGroup buttonBar;
  @InjectView(R.id.layout_map) ViewGroup mapFragmentViewGroup;
  @Inject Picasso picasso;

  /**
   * Chosen once in onCreate from the arguments.
   */
  FilterSource filterSource;
  /**
   * Shared with both subclasses; onPause in each subclass and onDestroyView here unsubscribe it.
   */
  Subscription filterSubscription;

  /**
   * Product whose info window should be open; onProductList reopens it after markers are rebuilt.
   */
  String selectedProductAtdwId;

  /**
   * A null position puts no "zoom_to_position" argument, so the region variant fits the camera to
   * the filter's region instead.
   */
  public static ProductMapFragment newProductSetForAreaInstance(final LatLng initialMapPosition) {
    final ProductMapFragment result = new RegionProductSetMapFragment();
    final Bundle args = new Bundle();
    if(initialMapPosition != null) {
      args.putParcelable("zoom_to_position", initialMapPosition);
    }
    result.setArguments(args);
    return result;
  }

  public static ProductMapFragment newZoomToResultsInstance() {
    final ProductMapFragment result = new ZoomToResultsBoundsMapFragment();
    // An empty bundle keeps getArguments non-null for fragments made by these factories.
    result.setArguments(new Bundle());
    return result;
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    Fragments.assertForAnnotations(this);
    final Bundle args = getArguments();
    // Without a static filter the host has to supply filters itself.
    if(args == null || !args.containsKey("staticQueryFilter")) {
      Fragments.assertHostImplements(this, FilterSource.class);
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_product_map, container, false);
    ButterKnife.inject(this, v);
    return v;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // create the presenter
    nucleusDelegate.create(this, savedInstanceState);

    Bundle args = getArguments();
    // The source is fixed for the life of this instance.
    if(args != null && args.containsKey("staticQueryFilter")) {
      this.filterSource = new StaticArgumentFilterSource();
    } else {
      this.filterSource = new ParentFilterSource();
    }

    if(savedInstanceState != null) {
      if(savedInstanceState.containsKey("selectedProductAtdwId")) {
        selectedProductAtdwId = savedInstanceState.getString("selectedProductAtdwId");
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Views are released here, the filter subscription is dropped and the marker map is emptied,
    // because its markers belong to the destroyed map.
    ButterKnife.reset(this);
    SubscriptionUtils.unsubscribe(filterSubscription);

    markerProductMap.clear();
  }

  @Override
  protected void injectSelf() {
    component().inject(this);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    final FragmentManager cfm = getChildFragmentManager();
    final FragmentTransaction ft = cfm.beginTransaction();
    // After recreation the child map fragment and the connection overlay already exist, so each is
    // added only when absent; one transaction covers both.
    Fragment mapFragment = cfm.findFragmentById(R.id.layout_map);
    if(mapFragment == null) {
      mapFragment = new NotifyingSupportMapFragment();
      ft.replace(R.id.layout_map, mapFragment);
    }
    if(cfm.findFragmentById(R.id.fragment_internet_required_message) == null) {
      ft.add(R.id.fragment_internet_required_message, InternetConnectionOverlayFragment.newInstance(R.string.error_internet_required_maps));
    }
    ft.commit();
  }

  /**
   * Built at field initialization with getClass(), so the presenter factory receives the concrete
   * subclass.
   */
  private NucleusDelegate<ProductMapView, ProductMapPresenter> nucleusDelegate = new NucleusDelegate<ProductMapView, ProductMapPresenter>(PresenterManager.getInstance(),
      ConnectPresenterFactory.fromViewClass(getClass()));
  // have we gotten to onResume yet?
  boolean hasInitialized = false;

  ProductMapPresenter getPresenter() {
    return nucleusDelegate.getPresenter();
  }

  /**
   * Non-null from the map becoming ready until onMapViewGone or a ready event without a view; the
   * camera listeners check it before using it.
   */
  GoogleMap map;
  InfoWindowHelper infoWindowHelper;

  /**
   * Links each marker on the map to its product; rebuilt with each result set and read by the info
   * window helper and the info window click.
   */
  final SimpleArrayMap<Marker, ProductSummary> markerProductMap = new SimpleArrayMap<>();

  /**
   * Default with no limit; the region variant returns 20.
   */
  protected int getLimit() {
    return ProductMapPresenter.NO_LIMIT;
  }

  @Override
  public void onResume() {
    super.onResume();

    // we want to defer presenter startup until we can initialize the map
    hasInitialized = true;
    // Technically onMapViewReady may be called prior to here
    // so we need to kick it off if we have map (which means it initialized, and it won't get destroyed until we pause)
    if(map != null) {
      nucleusDelegate.resume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paused together with the fragment, so results are not delivered while the fragment is
    // paused.
    nucleusDelegate.pause();
  }

  /**
   * Subscribing with no action of its own is enough, because all the setup runs in the doOnNext of
   * getMapObservable.
   */
  @Override
  public void onMapViewReady(final NotifyingSupportMapFragment instance) {
    // the presenter is resumed once the map is ready and location permission is granted; cleanup happens in onMapViewGone
    getMapObservable(instance).subscribe();
  }

  protected Observable<GoogleMap> getMapObservable(final NotifyingSupportMapFragment fragment) {
    // The provider wraps the child map fragment and emits the GoogleMap once it is ready.
    final MapObservableProvider provider = new MapObservableProvider(fragment);
    final Observable<GoogleMap> mapReadyObservable = provider.getMapReadyObservable();
    return mapReadyObservable.doOnNext(new Action1<GoogleMap>() {
      @Override
      public void call(final GoogleMap googleMap) {
        // only take the map while it is non-null and the view still exists
        final View view = ProductMapFragment.this.getView();
        if(view != null && googleMap != null) {
          // A repeated ready event for the same map is ignored, so listeners and the permission
          // request are not set up twice.
          if(ProductMapFragment.this.map == googleMap) {
            Timber.d("Ignoring additional onMapViewReady call, already have this map.");
          } else {
            if(ProductMapFragment.this.map != null) {
              // The previous map's camera listener is removed before the new map replaces it.
              ProductMapFragment.this.map.setOnCameraChangeListener(null);
            }
            ProductMapFragment.this.map = googleMap;

            // request permission now that we have an enabled Map fragment
            RxPermissions.getInstance(getContext())
                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Permission>() {
                  @Override
                  public void call(final Permission permission) {
                    // Location display, click listeners, the info window adapter and the presenter
                    // resume are set up only when the permission is granted.
                    if(permission.granted) {
                      ProductMapFragment.this.map.setMyLocationEnabled(true);
                      infoWindowHelper = new InfoWindowHelper(LayoutInflater.from(getView().getContext()), picasso);
                      ProductMapFragment.this.map.setOnMapClickListener(infoWindowHelper);
                      ProductMapFragment.this.map.setOnMarkerClickListener(infoWindowHelper);
                      ProductMapFragment.this.map.setInfoWindowAdapter(infoWindowHelper);
                      ProductMapFragment.this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(final Marker marker) {
                          final ProductSummary product = markerProductMap.get(marker);
                          // The host receives the product id of the tapped window's marker.
                          Fragments.castHost(ProductMapFragment.this, HostProtocol.class).onProductSelected(product.atdwId);
                        }
                      });

                      // Posted to the main handler, so the resume runs after the current
                      // permission callback has returned.
                      Handlers.MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                          nucleusDelegate.resume();
                        }
                      });
                    }
                  }
                });
          }
        } else {
          // No view or no map: the fragment keeps no map reference.
          ProductMapFragment.this.map = null;
        }
      }
    });
  }

  @Override
  public void onMapViewGone(final NotifyingSupportMapFragment instance) {
    // The presenter is paused first so no results arrive while the map listeners are being
    // removed.
    nucleusDelegate.pause();
    if(map != null) {
      map.setOnMapClickListener(null);
      map.setOnMarkerClickListener(null);
      map.setInfoWindowAdapter(null);
      map.setOnInfoWindowClickListener(null);
      map.setOnCameraChangeListener(null);
    }
    map = null;
    infoWindowHelper = null;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if(selectedProductAtdwId != null) {
      // Only a selection that exists is saved; onCreate checks for the key before restoring it.
      outState.putString("selectedProductAtdwId", selectedProductAtdwId);
    }
    // Saves presenter state along with the fragment state.
    nucleusDelegate.save(outState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    nucleusDelegate.destroy();
  }

  /**
   * Called at the end of onProductList once all markers are placed; the zoom-to-results variant
   * uses it to fit the camera.
   */
  protected void onResultsBound(final List<Pair<ProductSummary, MarkerOptions>> items) {
    // nop
  }

  @Override
  public void onProductList(final List<Pair<ProductSummary, MarkerOptions>> items) {
    Timber.d("Displaying %d markers.", items.size());
    // Hides the overlay that queryProducts showed before loading.
    loadingIndicatorOverlay.setVisibility(View.GONE);

    // Both the product map and the map's markers are cleared together, so every marker key refers
    // to a marker on the map.
    markerProductMap.clear();
    map.clear();

    Marker selectedMarker = null;
    final int sz = items.size();
    for(int idx = 0; idx < sz; idx++) {
      final Pair<ProductSummary, MarkerOptions> p = items.get(idx);
      final Marker marker = map.addMarker(p.second);

      markerProductMap.put(marker, p.first);
      // Only the first product matching the saved id is selected.
      if(selectedProductAtdwId != null && selectedMarker == null && p.first.atdwId.equals(selectedProductAtdwId)) {
        selectedMarker = marker;
      }
    }

    if(selectedMarker != null) {
      // Routed through onMarkerClick so activeMarker and the selected id are set exactly as for a
      // user tap before the window opens.
      infoWindowHelper.onMarkerClick(selectedMarker);
      selectedMarker.showInfoWindow();
    }

    // Runs last, so the subclass sees the markers already on the map.
    onResultsBound(items);
  }

}
