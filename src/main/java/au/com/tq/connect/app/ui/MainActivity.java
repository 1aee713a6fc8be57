/*
 * Hosts the app's main screen once setup is done: a navigation drawer beside a single content
 * frame whose fragment is swapped by showFragment, with screen changes going through the
 * screenDisplay object and title and drawer state going through actionBarController. Static
 * factory methods build intents that carry an action extra plus ids, filters or region names, and
 * onCreate and onNewIntent route those extras, and web VIEW URLs, to a matching screen. onCreate
 * first redirects to setup when it is not complete, then clears the local database once, pulls
 * bookmarks and starts product sync, while onStop pushes bookmarks back. Back presses fall through
 * the drawer, then the fragment back stack, then a return to home, before the activity itself
 * closes.
 */
package au.com.tq.connect.app.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import au.com.tq.connect.R;
import au.com.tq.connect.app.AppComponent;
import au.com.tq.connect.app.base.BackPressedHandler;
import au.com.tq.connect.app.db.DeleteDatabaseTask;
import au.com.tq.connect.app.sync.ProductSyncService;
import au.com.tq.connect.app.ui.about.AboutScreenFragment;
import au.com.tq.connect.app.ui.common.CompletableHost;
import au.com.tq.connect.app.ui.common.DrawerLayoutBackHandler;
import au.com.tq.connect.app.ui.common.FragmentManagerBackHandler;
import au.com.tq.connect.app.ui.home.HomeScreenFragment;
import au.com.tq.connect.app.ui.hot.WhatsHotScreenFragment;
import au.com.tq.connect.app.ui.navigation.NavigationFragment;
import au.com.tq.connect.app.ui.product.BookmarksScreenFragment;
import au.com.tq.connect.app.ui.product.ProductSearchScreenFragment;
import au.com.tq.connect.app.ui.product.TipsScreenFragment;
import au.com.tq.connect.app.ui.product.drives.DrivesScreenFragment;
import au.com.tq.connect.app.ui.region.RegionScreenFragment;
import au.com.tq.connect.app.ui.setup.LoginProcessFragment;
import au.com.tq.connect.app.ui.setup.MyDetailsScreenFragment;
import au.com.tq.connect.app.ui.setup.MySettingsScreenFragment;
import au.com.tq.connect.app.ui.setup.RegistrationProcessFragment;
import au.com.tq.connect.app.ui.setup.SetupActivity;
import au.com.tq.connect.app.ui.wifi.WifiScreenFragment;
import au.com.tq.connect.common.android.prefs.BooleanPreference;
import au.com.tq.connect.common.android.util.Handlers;
import au.com.tq.connect.lib.ConnectData;
import au.com.tq.connect.lib.accessor.RegionAccessor;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.DrivesFilter;
import au.com.tq.connect.lib.entity.ProductFilter;

import butterknife.ButterKnife;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

import timber.log.Timber;

/**
 * Implements the two providers so fragments can reach the shared ActionBarController and
 * ScreenDisplay instances, and CompletableHost so a finished flow returns to home.
 */
public final class MainActivity extends ConnectActivity<MainComponent>
      implements ActionBarController.Provider, ScreenDisplay.Provider,
      CompletableHost {

    /**
     * Key of the string extra that selects how processExtraData handles an intent; its value is
     * one of the ACTION_ constants below.
     */
    public static final String EXTRA_ACTION = "au.com.tq.connect.EXTRA_ACTION";

    /**
     * The three product actions share one branch that needs EXTRA_PRODUCT_ATDW_ID, the two region
     * actions share one that needs EXTRA_REGION_ATDW_NAME, and productSearch needs
     * EXTRA_PRODUCT_SEARCH_FILTER.
     */
    public static final String ACTION_PRODUCT_SHARE = "productShare";
    public static final String ACTION_PRODUCT_VIEW = "productView";
    public static final String ACTION_PRODUCT_SEARCH = "productSearch";
    public static final String ACTION_EXPLORE_REGION = "exploreRegion";
    public static final String ACTION_WHATSHOT_REGION = "whatsHotRegion";
    public static final String ACTION_PRODUCT_CHECK_IN = "productCheckIn";

    /**
     * Extra keys read by processExtraData; the filter and map position are read back with
     * getParcelable, so the values stored under them must be Parcelable.
     */
    public static final String EXTRA_PRODUCT_ATDW_ID = "au.com.tq.connect.EXTRA_PRODUCT_ID";
    public static final String EXTRA_REGION_ATDW_NAME = "au.com.tq.connect.EXTRA_REGION_ATDW_NAME";
    public static final String EXTRA_PRODUCT_SEARCH_FILTER = "au.com.tq.connect.EXTRA_PRODUCT_SEARCH_FILTER";
    public static final String EXTRA_PRODUCT_SEARCH_MAP_POSITION = "au.com.tq.connect.EXTRA_PRODUCT_SEARCH_MAP_LOCATION";

    /**
     * connectData drives bookmark sync in both directions and the product-name search used by URL
     * routing; regionAccessor resolves URL region names to regions.
     */
    protected ConnectData connectData;
    protected RegionAccessor regionAccessor;
    /**
     * Both handlers are built at the end of onCreate and tried in order by onBackPressed, drawer
     * first.
     */
    protected BackPressedHandler drawerBackPressedHandler;
    protected BackPressedHandler fragmentManagerBackPressedHandler;
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * setupCompleted gates onCreate; usingAtdwOnline records that the one-time database wipe has
     * run.
     */
    BooleanPreference setupCompleted;
    BooleanPreference usingAtdwOnline;

    /**
     * Set by onPause and cleared by onResume; onBackPressed does nothing while it is true.
     */
    boolean isPaused = false;

    /**
     * Last VIEW URL handed to parseAppIndexingUrl; onStart and onStop report the indexing action
     * only when it is non-empty.
     */
    private String appIndexingUrl;
    /**
     * Built in onCreate with the App Indexing API and connected only while a URL is being
     * reported.
     */
    private GoogleApiClient apiClient;

    /**
     * Base intent every other factory extends; CLEAR_TOP with SINGLE_TOP removes activities above
     * an existing MainActivity and delivers the intent to that instance through onNewIntent
     * instead of creating a new one.
     */
    public static Intent createEmptyIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(
              Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Opens the product search screen in check-in mode; no filter extra is added, so
     * processExtraData falls back to all searchable categories.
     */
    public static Intent createProductCheckInIntent(Context context, String productAtdwId) {
        Intent intent = createEmptyIntent(context);
        intent.putExtra(
              EXTRA_ACTION,
              ACTION_PRODUCT_CHECK_IN);
        intent.putExtra(
              EXTRA_PRODUCT_ATDW_ID,
              productAtdwId);
        return intent;
    }


    /**
     * Opens the product search screen in share mode; like check-in, the filter defaults to all
     * searchable categories.
     */
    public static Intent createProductShareIntent(Context context, String productAtdwId) {
        Intent intent = createEmptyIntent(context);
        intent.putExtra(
              EXTRA_ACTION,
              ACTION_PRODUCT_SHARE);
        intent.putExtra(
              EXTRA_PRODUCT_ATDW_ID,
              productAtdwId);
        return intent;
    }

    /**
     * Opens the product view for the given id with the default all-categories filter.
     */
    public static Intent createProductViewIntent(Context context, String productAtdwId) {
        Intent intent = createEmptyIntent(context);
        intent.putExtra(
              EXTRA_ACTION,
              ACTION_PRODUCT_VIEW);
        intent.putExtra(
              EXTRA_PRODUCT_ATDW_ID,
              productAtdwId);
        return intent;
    }

    /**
     * The search branch of processExtraData reads only the filter and map position, so the product
     * id is carried but not used there; a null filter makes that branch log and show nothing,
     * while a null map position is passed through.
     */
    public static Intent createProductSearchIntent(Context context,
                                            String productAtdwId,
                                            ProductFilter searchFilter,
                                            LatLng mapLocation) {
        Intent intent = createEmptyIntent(context);
        intent.putExtra(
              EXTRA_ACTION,
              ACTION_PRODUCT_SEARCH);
        intent.putExtra(
              EXTRA_PRODUCT_ATDW_ID,
              productAtdwId);
        intent.putExtra(
              EXTRA_PRODUCT_SEARCH_FILTER,
              searchFilter);
        intent.putExtra(
              EXTRA_PRODUCT_SEARCH_MAP_POSITION,
              mapLocation);
        return intent;
    }

    /**
     * Routed by processExtraData to screenDisplay.showExplore(String) with the given region name.
     */
    public static Intent createExploreRegionIntent(Context context, String regionAtdwName) {
        Intent intent = createEmptyIntent(context);
        intent.putExtra(
              EXTRA_ACTION,
              ACTION_EXPLORE_REGION);
        intent.putExtra(
              EXTRA_REGION_ATDW_NAME,
              regionAtdwName);
        return intent;
    }


    /**
     * Routed by processExtraData to screenDisplay.showWhatsHot(String) with the given region name.
     */
    public static Intent createWhatsHotRegionIntent(Context context, String regionAtdwName) {
        Intent intent = createEmptyIntent(context);
        intent.putExtra(
              EXTRA_ACTION,
              ACTION_WHATSHOT_REGION);
        intent.putExtra(
              EXTRA_REGION_ATDW_NAME,
              regionAtdwName);
        return intent;
    }

    /**
     * Builds this activity's Dagger component on top of the application component; injectSelf then
     * uses it to fill this activity's dependencies.
     */
    @Override
    protected MainComponent createActivityComponent() {
        return DaggerMainComponent.builder().applicationComponent(AppComponent.component()).build();
    }

    @Override
    protected void injectSelf() {
        component().inject(this);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before the setup check, so onStart and onStop always find a client, though they
        // use it only once a VIEW URL has set appIndexingUrl.
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // process the setup activity first!
        if (!setupCompleted.get()) {
            // finish comes before starting setup so this activity does not stay behind it, and the
            // return skips all drawer, content and intent handling below.
            finish();
            startActivity(new Intent(this, SetupActivity.class));
            overridePendingTransition(
              0,
              0); // make sure the default fade in/out is disabled
            return;
        }

        // clear the local database once when switching to ATDW online, then sync
        Async.toAsync(new Action0() {
            @Override
            public void call() {
                // Runs on the io scheduler; the flag is set only after DeleteDatabaseTask returns,
                // so a failure inside the delete leaves it false and the wipe is tried again on
                // the next launch.
                if (!usingAtdwOnline.get()) {
                    new DeleteDatabaseTask(MainActivity.this.getApplicationContext()).call();
                    usingAtdwOnline.set(true);
                }
            }
        }, Schedulers.io()).call().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Runs only once the wipe check has finished, so the bookmark pull and the sync
                // service do not race the database delete.
                connectData.synchroniseBookmarksFromAccount();
                ProductSyncService.startSyncService(MainActivity.this);
            }
        });

        setContentView(R.layout.activity_main);

        // drawerLayout and drawerToggle must both exist before actionBarController.reset further
        // down, which uses them.
        drawerLayout = ButterKnife.findById(this, R.id.drawer_layout);
        drawerLayout.setDrawerShadow(
              R.drawable.drawer_shadow,
              Gravity.START);

        // Besides driving the drawer icon, the overrides switch actionBarController into drawer
        // mode, which shows the app name as title and hides menu items through
        // onPrepareOptionsMenu.
        drawerToggle = new ActionBarDrawerToggle(
              this,
              drawerLayout,
              R.drawable.ic_navigation_drawer,
              0,
              0) {

            // Remembers the mode last sent to actionBarController so open, close and slide events
            // call setNavigationDrawerOpen only when it changes.
            boolean drawerModeActive = false;

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView); // handles us being open/closed

                if (!drawerModeActive) {
                    drawerModeActive = true;
                    actionBarController.setNavigationDrawerOpen(true);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView); // handles us being open/closed

                if (drawerModeActive) {
                    drawerModeActive = false;
                    actionBarController.setNavigationDrawerOpen(false);
                }
            }

            @Override
            public void onDrawerSlide(
                  View drawerView,
                  float slideOffset) {
                super.onDrawerSlide(
                      drawerView,
                      slideOffset);

                // update our drawer mode to transition smoothly
                if (slideOffset > .55 && !drawerModeActive) {
                    // The gap between 0.55 and 0.45 stops the mode flickering near the midpoint:
                    // sliding open to 0.5 changes nothing, passing 0.56 enters drawer mode, and it
                    // then stays until the offset drops below 0.45.
                    drawerModeActive = true;
                    actionBarController.setNavigationDrawerOpen(true);
                } else if (slideOffset < .45 && drawerModeActive) {
                    drawerModeActive = false;
                    actionBarController.setNavigationDrawerOpen(false);
                }
            }

        };

        // Registers the toggle so it receives the open, close and slide events handled above.
        drawerLayout.setDrawerListener(drawerToggle);

        FragmentManager fm = getSupportFragmentManager();
        // Added only when the frame is empty, because after a recreation the fragment manager
        // restores the earlier NavigationFragment and adding again would stack a second one.
        if (fm.findFragmentById(R.id.nav_drawer_frame) == null) {
            NavigationFragment navigationFragment = NavigationFragment.newInstance();
            fm.beginTransaction()
              .add(
                    R.id.nav_drawer_frame,
                    navigationFragment)
              .commit();
        }

        // Puts the action bar in its default state before any screen customises it.
        actionBarController.reset();

        // A restored instance already has a fragment in the content frame, so home is shown only
        // on a fresh start.
        if (!screenDisplay.isShowingContent()) {
            screenDisplay.showHome();
        }

        // Built after the content is set up; onBackPressed tries the drawer handler first so an
        // open drawer closes before any fragment is popped.
        drawerBackPressedHandler = new DrawerLayoutBackHandler(
              drawerLayout,
              Gravity.START);
        fragmentManagerBackPressedHandler = new FragmentManagerBackHandler(
              getSupportFragmentManager(),
              this,
              R.id.content_frame);

        if (getIntent() != null) {
            Intent i = getIntent();
            // Because && binds tighter than ||, this reads as (has EXTRA_ACTION and not relaunched
            // from recents) or ACTION_VIEW: an action extra is not replayed when the task is
            // reopened from history, while a VIEW intent is routed in every case.
            if (i.hasExtra(EXTRA_ACTION) && (i.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                  != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                  || Intent.ACTION_VIEW.equals(i.getAction())) {
                Timber.d("Calling onNewIntent for onCreate");
                onNewIntent(getIntent());
                // Replacing the intent with a bare one means later getIntent calls on this
                // instance no longer see the extras or VIEW data.
                setIntent(new Intent(this, MainActivity.class));
            }
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // syncState aligns the indicator with the drawer's restored state, and the explicit open
        // or close call below then brings drawerModeActive and the action bar title into line with
        // it.
        drawerToggle.syncState(); // handles us being open/closed
        boolean drawerOpen = drawerLayout.isDrawerOpen(findViewById(R.id.nav_drawer_frame));
        if (drawerOpen) {
            drawerToggle.onDrawerOpened(findViewById(R.id.nav_drawer_frame));
        } else {
            drawerToggle.onDrawerClosed(findViewById(R.id.nav_drawer_frame));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports the view only for a URL that arrived as a VIEW intent; activities opened by the
        // factories or the launcher leave appIndexingUrl empty.
        if (!TextUtils.isEmpty(appIndexingUrl)) {
            apiClient.connect();
            AppIndex.AppIndexApi.start(
                  apiClient,
                  getAction(appIndexingUrl));
        }
    }


    @Override
    public void onStop() {

        // Mirrors onStart: ends the view action built from the same URL before disconnecting the
        // client.
        if (!TextUtils.isEmpty(appIndexingUrl)) {
            AppIndex.AppIndexApi.end(
                  apiClient,
                  getAction(appIndexingUrl));
            apiClient.disconnect();
        }

        // Pushes local bookmark changes to the account on every stop, the counterpart of the pull
        // started in onCreate.
        connectData.synchroniseBookmarksToAccount();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the change to the toggle so its indicator is refreshed for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig); // handles us being open/closed
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so onBackPressed can ignore presses between pause and resume.
        isPaused = true;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Timber.d("onNewIntent");

        // Each route replaces the content frame, so when an intent carries both a VIEW URL and an
        // EXTRA_ACTION the extras' screen is committed after the URL's, except for URL routes that
        // wait on an asynchronous product search.
        processViewAction(intent);

        processExtraData(intent.getExtras());
    }


    /**
     * Only ACTION_VIEW intents with data are routed; any other intent leaves appIndexingUrl as it
     * was.
     */
    private void processViewAction(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            Timber.d(
                  "ACTION_VIEW data is %s",
                  data);
            parseAppIndexingUrl(data);
        }
    }

    /**
     * Maps a website URL path to a screen by checking the patterns below in order, so the first
     * match wins; a path matching none of them leaves the current screen in place.
     */
    private void parseAppIndexingUrl(String appIndexingUrl) {
        // Stored before parsing, so onStart and onStop report the URL even when no route below
        // matches.
        this.appIndexingUrl = appIndexingUrl;
        Uri uri = Uri.parse(appIndexingUrl);
        List<String> pathSegments = uri.getPathSegments();
        // A first segment of two letters, a hyphen and two letters is treated as a locale prefix
        // and dropped, so /en-au/events and /events route alike.
        if (!pathSegments.isEmpty() && pathSegments.get(0)
                        .matches("[a-zA-Z][a-zA-Z][-][a-zA-Z][a-zA-Z]")) { // locale AU-en
            pathSegments = pathSegments.subList(
                  1,
                  pathSegments.size());
        }
        // A URL with no path, or with only a locale segment, changes nothing but the stored URL.
        if (pathSegments.isEmpty()) {
            return;
        }
        // The first segment is lowercased; the last one comes from the full URI, and it equals the
        // last element of the trimmed list because that list is non-empty here.
        final String firstPathSegment = pathSegments.get(0)
                                                .toLowerCase();
        // This same empty value is passed as region by every route outside explore-queensland.
        final String region = "";
        final String lastPathSegment = uri.getLastPathSegment()
                                          .toLowerCase();

        // Example: /explore-queensland/coast/events gives segments [explore-queensland, coast,
        // events]; if coast resolves to a region, size 3 with last segment events searches it for
        // EVENT, while /explore-queensland/coast alone opens that region's landing screen.
        if (firstPathSegment.equalsIgnoreCase("explore-queensland")) {
            if (pathSegments.size() == 1) {
                // EXPLORE LIST
                Timber.d("Displaying Explore list screen");
                showExploreListScreen();
            } else {
                final String urlRegion = pathSegments.get(1)
                                                 .toLowerCase();
                // An unknown region name falls back to the region list rather than a search with
                // no region.
                if (regionAccessor.readSingleByUrlRegion(urlRegion) != null) {
                    if (pathSegments.size() == 3
                          && lastPathSegment.equals("things-to-see-and-do")) {
                        // EXPLORE REGION - THINGS TO SEE AND DO
                        Timber.d(
                              "Displaying search results for the region %s filtering for Things to See and Do",
                              urlRegion);
                        showProductSearchScreen(
                              urlRegion,
                              "ATTRACTION",
                              "TOUR");
                    } else if (pathSegments.size() == 3
                          && lastPathSegment.equals("events")) {
                        // EXPLORE REGION - EVENTS
                        Timber.d(
                              "Displaying search results for the region %s filtering for Events",
                              urlRegion);
                        showProductSearchScreen(
                              urlRegion,
                              "EVENT");
                    } else if (pathSegments.size() == 4
                          && pathSegments.get(2)
                                         .equalsIgnoreCase("things-to-see-and-do")
                          && lastPathSegment.equals("drives")) {
                        // EXPLORE REGION - DRIVES
                        Timber.d(
                              "Displaying search results for the region %s filtering for Drives",
                              urlRegion);
                        // Needs exactly four segments with things-to-see-and-do third, e.g.
                        // /explore-queensland/coast/things-to-see-and-do/drives; other deeper
                        // paths fall through to the region landing screen.
                        showProductSearchScreen(
                              urlRegion,
                              "JOURNEY");
                    } else {
                        // EXPLORE REGION LANDING PAGE
                        Timber.d(
                              "Displaying Explore screen for the region %s",
                              urlRegion);
                        showExploreScreen(urlRegion);
                    }
                } else {
                    // UNKNOWN REGION - EXPLORE LIST PAGE
                    Timber.d(
                          "Region %s not found - displaying Explore list screen",
                          urlRegion);
                    showExploreListScreen();
                }
            }
        } else if (firstPathSegment.equals("accommodation") && pathSegments.size() == 1) {
            // ACCOMMODATION - BROWSE SEARCH RESULTS
            Timber.d("Displaying search results screen for All Queensland filtering for Accommodation");
            // Only the bare /accommodation path lands here; /accommodation/name has two segments
            // and reaches the product branch at the end.
            showProductSearchScreen(
                  region,
                  "ACCOMM");
        } else if (firstPathSegment.equals("plan-your-trip") && pathSegments.size() >= 3
              && pathSegments.get(1)
                             .equalsIgnoreCase(
                                   "holiday-type")
              && pathSegments.get(2)
                             .equalsIgnoreCase("driving-holidays")) {
            // DRIVES - BROWSE SEARCH RESULTS
            Timber.d("Displaying search results screen for All Queensland filtering for Drives");
            // Checked before the visitor-information route, so a plan-your-trip path whose second
            // and third segments are holiday-type and driving-holidays shows drives whatever its
            // last segment is.
            showDrivesSearchScreen(region);
        } else if (pathSegments.size() == 2 && firstPathSegment.equals("journey")) {
            // DRIVE - DETAIL PAGE
            doProductSearch(
                  lastPathSegment,
                  "JOURNEY").subscribe(new Action1<List<ProductSummary>>() {
                @Override
                public void call(List<ProductSummary> productSummaries) {
                    // The lowercased last segment is searched as a name under JOURNEY; the first
                    // match's ATDW id opens its detail view, and no match falls back to the drives
                    // list.
                    if (productSummaries.size() > 0) {
                        Timber.d(
                              "Displaying product details screen for the Drive %s",
                              lastPathSegment);
                        showProductDetailScreen(
                              productSummaries.get(0).atdwId,
                              region,
                              "JOURNEY");
                    } else {
                        Timber.d(
                              "Drive %s not found - displaying drive results screen for All Queensland filtering for Drives",
                              lastPathSegment);
                        showDrivesSearchScreen(region);
                    }
                }
            });
        } else if (firstPathSegment.equals("events")) {
            // EVENT - BROWSE SEARCH RESULTS
            Timber.d("Displaying search results screen for All Queensland filtering for Events");
            // Any path whose first segment is events lands here whatever its length, since region
            // event paths were taken by the explore-queensland branch.
            showProductSearchScreen(
                  region,
                  "EVENT");
        } else if (firstPathSegment.equals("things-to-see-and-do")) {
            // ATTRACTION,TOUR - BROWSE SEARCH RESULTS
            Timber.d("Displaying search results screen for All Queensland filtering for Things to See & Do");
            // Like events, matched on the first segment alone and searched with both ATTRACTION
            // and TOUR.
            showProductSearchScreen(
                  region,
                  "ATTRACTION",
                  "TOUR");
        } else if (firstPathSegment.equals("plan-your-trip") && lastPathSegment.equals(
              "visitor-information-centres")) {
            // VICINFO - BROWSE SEARCH RESULTS
            Timber.d("Displaying search results screen for All Queensland filtering for Visitor Information Centres");
            // Catches plan-your-trip paths ending in visitor-information-centres that the
            // driving-holidays check above did not take.
            showProductSearchScreen(
                  region,
                  "VICINFO");
        } else if (isProductUrl(firstPathSegment) && pathSegments.size() == 2) {

            // SPECIFIC PRODUCT - DETAIL PAGE
            final String category = mapUrlCategoryToProductCategory(firstPathSegment);
            // isProductUrl accepts exactly the nine segments mapUrlCategoryToProductCategory
            // knows, so category is never empty here; e.g. /restaurant/some-name searches
            // RESTAURANT products for some-name, opening the first hit or falling back to a
            // RESTAURANT search.
            doProductSearch(
                  lastPathSegment,
                  category).subscribe(new Action1<List<ProductSummary>>() {
                @Override
                public void call(List<ProductSummary> productSummaries) {
                    if (productSummaries.size() > 0) {
                        Timber.d(
                              "Displaying product details screen for the product %s",
                              lastPathSegment);
                        showProductDetailScreen(
                              productSummaries.get(0).atdwId,
                              region,
                              category);
                    } else {
                        Timber.d(
                              "Product %s not found - displaying search results screen for All Queensland filtering for %s",
                              lastPathSegment,
                              category);
                        showProductSearchScreen(
                              region,
                              category);
                    }
                }
            });
        }
    }

    /**
     * Builds the view action reported to App Indexing: a Thing with an empty name whose URL is the
     * stored one, marked completed; onStart and onStop both build it from appIndexingUrl so the
     * started and ended actions match.
     */
    public Action getAction(String appIndexingUrl) {
        Thing object = new Thing.Builder().setName("")
                                          .setUrl(Uri.parse(appIndexingUrl))
                                          .build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object)
                                                   .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                                                   .build();
    }

    /**
     * Turns a URL category segment into a product category code; both the %20-encoded and the
     * space form of destination information map to DESTINFO, and an unknown segment yields an
     * empty string.
     */
    private String mapUrlCategoryToProductCategory(String productCategory) {
        String category = "";
        switch (productCategory) {
            case "accommodation":
                category = "ACCOMM";
                break;
            case "restaurant":
                category = "RESTAURANT";
                break;
            case "tour":
                category = "TOUR";
                break;
            case "event":
                category = "EVENT";
                break;
            case "information":
                category = "VICINFO";
                break;
            case "hire":
                category = "HIRE";
                break;
            case "attraction":
                category = "ATTRACTION";
                break;
            case "destination%20information":
            case "destination information":
                category = "DESTINFO";
                break;
        }

        return category;
    }

    /**
     * Accepts the same nine segments as the switch above; a category added to one and not the
     * other would either skip the route or search with an empty category.
     */
    private boolean isProductUrl(String pathSegment) {
        return pathSegment.equals("restaurant") || pathSegment.equals("tour") || pathSegment.equals(
              "attraction") || pathSegment.equals("hire") || pathSegment.equals(
              "destination%20information") || pathSegment.equals(
              "destination information") || pathSegment.equals("event") || pathSegment.equals(
              "accommodation") || pathSegment.equals("information");
    }

    /**
     * Used for the explore-queensland root and for unknown regions.
     */
    private void showExploreListScreen() {
        showFragment(RegionScreenFragment.newInstance());
    }


    /**
     * Passes true as the second argument, which screenDisplay.showExplore(String) does not; that
     * one uses the one-argument factory.
     */
    private void showExploreScreen(String region) {
        showFragment(RegionScreenFragment.newInstance(
              region,
              true));
    }


    /**
     * Deduplicates the varargs into a category set and looks the region up from its URL name, then
     * opens the grid search prefilled with that filter; e.g. (coast, ATTRACTION, TOUR) gives
     * {ATTRACTION, TOUR} and the region found for coast.
     */
    private void showProductSearchScreen(String region,
                                         String... productCategories) {

        ProductFilter filter = new ProductFilter.Builder().setCategories(new HashSet<String>(
              Arrays.asList(productCategories)))
                                                          .setRegion(regionAccessor.readSingleByUrlRegion(
                                                                region))
                                                          .build();
        showFragment(ProductSearchScreenFragment.newInstanceForGridWithPrefill(filter));
    }

    /**
     * Unlike the product search, the name goes straight into the filter as an ATDW region name,
     * with no lookup through regionAccessor.
     */
    private void showDrivesSearchScreen(String region) {
        DrivesFilter filter = new DrivesFilter.Builder().setAtdwRegionName(region)
                                                        .build();
        showFragment(DrivesScreenFragment.newInstanceWithPrefill(filter));
    }


    /**
     * Opens the product view for the found id, with a filter holding only that product's category
     * and the looked-up region.
     */
    private void showProductDetailScreen(String productAtdwId,
                                         String region,
                                         String category) {

        ProductFilter filter = new ProductFilter.Builder().addCategory(category)
                                                          .setRegion(regionAccessor.readSingleByUrlRegion(
                                                                region))
                                                          .build();
        showFragment(ProductSearchScreenFragment.newInstanceForProductView(
              productAtdwId,
              filter));
    }


    /**
     * Searches on the io scheduler and delivers on the main thread because subscribers show
     * fragments; first lets at most one result list reach the subscriber.
     */
    private Observable<List<ProductSummary>> doProductSearch(String productName,
                                                             String category) {
        return connectData.observeProductNameSearch(
              productName,
              category)
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .first();
    }

    /**
     * Routes an EXTRA_ACTION extra to a screen; a missing required extra is logged and shows
     * nothing, and an unknown action is logged as a warning.
     */
    private void processExtraData(Bundle extras) {
        if (extras != null) {
            String action = extras.getString(
                  EXTRA_ACTION,
                  null);
            if (action != null) {
                switch (action) {
                    case ACTION_PRODUCT_CHECK_IN:
                    case ACTION_PRODUCT_VIEW:
                    case ACTION_PRODUCT_SHARE:
                        String productAtdwId = extras.getString(
                              EXTRA_PRODUCT_ATDW_ID,
                              "");
                        if (!TextUtils.isEmpty(productAtdwId)) {
                            ProductFilter filter;
                            // A filter supplied with the intent wins; otherwise the search covers
                            // all searchable product categories.
                            if (extras.containsKey(EXTRA_PRODUCT_SEARCH_FILTER)) {
                                filter = extras.getParcelable(EXTRA_PRODUCT_SEARCH_FILTER);
                            } else {
                                filter = new ProductFilter.Builder().setCategories(new HashSet<String>(
                                      Product.ALL_SEARCHABLE_CATEGORIES))
                                                                    .build();
                            }
                            Fragment searchFragment;
                            switch (action) {
                                case ACTION_PRODUCT_CHECK_IN:
                                    searchFragment = ProductSearchScreenFragment.newInstanceForCheckIn(
                                          productAtdwId,
                                          filter);
                                    break;
                                case ACTION_PRODUCT_SHARE:
                                    searchFragment = ProductSearchScreenFragment.newInstanceForShare(
                                          productAtdwId,
                                          filter);
                                    break;
                                case ACTION_PRODUCT_VIEW:
                                    searchFragment = ProductSearchScreenFragment.newInstanceForProductView(
                                          productAtdwId,
                                          filter);
                                    break;
                                // Not reached, since the outer switch enters this branch only for
                                // the three product actions.
                                default:
                                    throw new IllegalStateException("Developer error.");
                            }
                            showFragment(searchFragment);
                        } else {
                            Timber.d(
                                  "%s extra missing.",
                                  EXTRA_PRODUCT_ATDW_ID);
                        }
                        break;
                    case ACTION_PRODUCT_SEARCH:
                        ProductFilter filter = extras.getParcelable(EXTRA_PRODUCT_SEARCH_FILTER);
                        LatLng mapPosition = extras.getParcelable(
                              EXTRA_PRODUCT_SEARCH_MAP_POSITION);
                        if (filter != null) {
                            Fragment searchFragment = ProductSearchScreenFragment.newInstanceForMapWithPrefill(
                                  filter,
                                  mapPosition);
                            showFragment(searchFragment);
                        } else {
                            Timber.d(
                                  "%s extra missing.",
                                  EXTRA_PRODUCT_SEARCH_FILTER);
                        }
                        break;
                    case ACTION_EXPLORE_REGION:
                    case ACTION_WHATSHOT_REGION:
                        String regionAtdwName = extras.getString(
                              EXTRA_REGION_ATDW_NAME,
                              null);
                        // The region name goes to screenDisplay, whose single-argument show
                        // methods pass it to the region or What's Hot fragment.
                        if (regionAtdwName != null) {
                            if (ACTION_EXPLORE_REGION.equals(action)) {
                                screenDisplay.showExplore(regionAtdwName);
                            } else {
                                screenDisplay.showWhatsHot(regionAtdwName);
                            }
                        } else {
                            Timber.d(
                                  "%s extra missing.",
                                  EXTRA_REGION_ATDW_NAME);
                        }
                        break;
                    default:
                        Timber.w(
                              "Received unrecognized %s %s.",
                              EXTRA_ACTION,
                              action);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back presses are ignored while the activity is paused
        if (!isPaused && !drawerBackPressedHandler.handleOnBackPressed()
              && !fragmentManagerBackPressedHandler.handleOnBackPressed()) {
            // Reached only after both handlers decline: a screen other than home returns to home,
            // and home lets the activity close normally.
            boolean isHome = screenDisplay.isHome();
            if (!isHome) {
                screenDisplay.showHome();
                // The menu depends on the content fragment, so it is rebuilt after home replaces
                // it.
                invalidateOptionsMenu();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The filter action is inflated only while the current content allows global search;
        // invalidateOptionsMenu after each screen change makes this check run again.
        if (shouldShowGlobalSearchAction()) {
            getMenuInflater().inflate(
                  R.menu.product_filter,
                  menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // actionBarController calls invalidateOptionsMenu on every drawer mode change, so the
        // hidden items return once the drawer closes.
        if (actionBarController.isNavigationDrawerOpen()) {
            // hide all action bar items while the navigation drawer is open
            for (int i = 0, sz = menu.size(); i < sz; i++) {
                menu.getItem(i)
                    .setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // allow our fragment/activity to receive the back arrow click if we're not rendering the drawer icon
        if (drawerToggle.isDrawerIndicatorEnabled()) {
            // Activate the navigation drawer toggle
            if (drawerToggle.onOptionsItemSelected(item)) {
                // drawer toggle handled
                return true;
            }
        } else if (item.getItemId() == android.R.id.home) {
            // let the content fragment handle the up button
            Fragment hf = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // With the drawer indicator off the home button is an up arrow, so the content
            // fragment gets that click before anything else.
            if (hf.onOptionsItemSelected(item)) {
                return true;
            }
        }

        boolean itemWasProcessed;
        // The filter item opens the plain grid search only while the content allows the global
        // action; every other item falls through to the superclass.
        if (shouldShowGlobalSearchAction() && item.getItemId() == R.id.menu_filter) {
            screenDisplay.showSearch();
            itemWasProcessed = true;
        } else {
            itemWasProcessed = super.onOptionsItemSelected(item);
        }

        return itemWasProcessed;
    }

    @Override
    public void onCompleted(Object sender) {
        // Any completed flow, whatever its sender, returns to home.
        getScreenDisplay().showHome();
    }

    private boolean shouldShowGlobalSearchAction() {
        // screen fragments decide whether the global search action is shown
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        boolean showAction = false;
        // Defaults to true when the frame is empty or holds a fragment that is not a
        // ScreenFragment.
        if (content != null && content instanceof ScreenFragment) {
            ScreenFragment sf = ((ScreenFragment) content);
            showAction =
                  sf.shouldShowGlobalSearch();
        } else {
            showAction = true;
        }
        return showAction;
    }

    @Override
    public void invalidateOptionsMenu() {
        // ensures that this is called on the UI thread
        Handlers.MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Calls the superclass directly, since calling this override again would only post
                // once more and never rebuild the menu.
                MainActivity.super.invalidateOptionsMenu();
            }
        });
    }

    @Override
    public ScreenDisplay getScreenDisplay() {
        return screenDisplay;
    }

    @Override
    public ActionBarController getActionBarController() {
        return actionBarController;
    }

    /**
     * Keeps the screen's title and subtitle apart from what is displayed, so drawer mode can show
     * the app name and the stored values come back when it ends; it is created as a field, before
     * onCreate, but its drawer methods need onCreate to have set drawerLayout and drawerToggle.
     */
    protected ActionBarController actionBarController = new ActionBarController(this) {

        private boolean inNavDrawerMode = false;
        private String currentTitle;
        private String currentSubtitle;

        @Override
        public void setNavigationDrawerOpen(boolean open) {
            inNavDrawerMode = open;
            if (inNavDrawerMode) {
                // In drawer mode the title becomes the uppercased app name; leaving it re-applies
                // the stored title and subtitle through the setters below.
                getActionBar().setTitle(
                      getStyledTitle(
                            getResources().getString(R.string.in_app_name)
                                          .toUpperCase(Locale.US)));
            } else {
                setTitle(currentTitle);
                setSubtitle(currentSubtitle);
            }
            // onPrepareOptionsMenu hides or shows every item according to this mode.
            invalidateOptionsMenu();
        }

        @Override
        public boolean isNavigationDrawerOpen() {
            return inNavDrawerMode;
        }

        @Override
        public void setTitle(String title) {
            // Stored uppercased with a fixed locale so the mapping does not vary with the device
            // language, e.g. Home becomes HOME, and null becomes an empty title; while the drawer
            // is open only the stored value changes.
            currentTitle = title == null ? "" : title.toUpperCase(Locale.US);
            if (!inNavDrawerMode) {
                getActionBar().setTitle(getStyledTitle(currentTitle));
            }
        }

        @Override
        public void setSubtitle(String subtitle) {
            // Stored even in drawer mode and shown when it ends; unlike the title, the subtitle is
            // kept as given.
            currentSubtitle = subtitle;
            if (!inNavDrawerMode) {
                getActionBar().setSubtitle(subtitle);
            }
        }

        @Override
        public void setAllowNavigationDrawer(boolean allowNavigationDrawer) {
            // Disabling turns off both the layout and the indicator; setShowUp below only swaps
            // the indicator for the up arrow, which sends home clicks to the content fragment in
            // onOptionsItemSelected.
            drawerLayout.setEnabled(allowNavigationDrawer);
            drawerToggle.setDrawerIndicatorEnabled(allowNavigationDrawer);
        }

        @Override
        public void setShowUp(boolean showUp) {
            drawerToggle.setDrawerIndicatorEnabled(!showUp);
        }

        @Override
        public void reset() {
            // Run by onCreate and by every showFragment, so each new screen starts with the up
            // affordance, standard navigation, empty title and subtitle, and the drawer enabled,
            // and customises from there.
            final ActionBar ab = getActionBar();
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

            setTitle(null);
            setSubtitle(null);

            drawerLayout.setEnabled(true);
            drawerToggle.setDrawerIndicatorEnabled(true);
        }

    };

    /**
     * Each show method creates a fresh fragment and hands it to showFragment; fm is captured when
     * the activity object is constructed, and isHome and isShowingContent inspect the content
     * frame through it.
     */
    protected ScreenDisplay screenDisplay = new ScreenDisplay() {

        private final FragmentManager fm = getSupportFragmentManager();

        @Override
        public boolean isHome() {
            return fm.findFragmentById(R.id.content_frame) instanceof HomeScreenFragment;
        }

        @Override
        public void showHome() {
            showFragment(HomeScreenFragment.newInstance());
        }

        @Override
        public void showExplore() {
            showFragment(RegionScreenFragment.newInstance());
        }

        @Override
        public void showExplore(String region) {
            showFragment(RegionScreenFragment.newInstance(region));
        }

        @Override
        public void showWhatsHot() {
            showFragment(WhatsHotScreenFragment.newInstance());
        }

        @Override
        public void showWhatsHot(String defaultRegion) {
            showFragment(WhatsHotScreenFragment.newInstance(defaultRegion));
        }

        @Override
        public void showMaps() {
            showFragment(ProductSearchScreenFragment.newInstanceForMap());
        }

        @Override
        public void showTips() {
            showFragment(TipsScreenFragment.newInstance());
        }

        @Override
        public void showSearch() {
            showFragment(ProductSearchScreenFragment.newInstanceForGrid());
        }

        @Override
        public void showSearch(ProductFilter prefill) {
            showFragment(ProductSearchScreenFragment.newInstanceForGridWithPrefill(prefill));
        }

        @Override
        public void showDrives() {
            showFragment(DrivesScreenFragment.newInstance());
        }

        @Override
        public void showAccount() {
            showFragment(MyDetailsScreenFragment.newInstance());
        }

        @Override
        public void showBookmarks() {
            showFragment(BookmarksScreenFragment.newInstance());
        }

        @Override
        public void showSettings() {
            showFragment(MySettingsScreenFragment.newInstance());
        }

        @Override
        public void showWiFi() {
            showFragment(WifiScreenFragment.newInstance());
        }

        @Override
        public void showMapsWithFilter(ProductFilter prefill) {
            showFragment(ProductSearchScreenFragment.newInstanceForMapWithPrefill(
                  prefill,
                  null));
        }

        @Override
        public void showAbout() {
            showFragment(AboutScreenFragment.newInstance());
        }

        @Override
        public void showLogin() {
            showFragment(LoginProcessFragment.newInstance());
        }

        @Override
        public void showRegister() {
            showFragment(RegistrationProcessFragment.newInstance(false /* don't show login button */));
        }

        // Used by onCreate to tell a fresh start from a restored one.
        @Override
        public boolean isShowingContent() {
            return fm.findFragmentById(R.id.content_frame) != null;
        }
    };

    private void showFragment(Fragment fragment) {
        // ensures back button is at start of app
        popContentBackStack();
        // The menu rebuild is posted to the main thread, so it runs after this method returns and
        // sees the new fragment; the action bar is reset right away, before the fragment is
        // committed.
        invalidateOptionsMenu();
        actionBarController.reset();
        // replace is not added to the back stack, so screens opened here leave no back history of
        // their own; only entries added elsewhere are popped.
        getSupportFragmentManager().beginTransaction()
                                   .replace(
                                         R.id.content_frame,
                                         fragment)
                                   .commit();
        // Closing the drawer is posted 250 ms later, so a screen picked from the drawer is swapped
        // in while the drawer is still visible.
        Handlers.MAIN.postDelayed(
              new Runnable() {
                  @Override
                  public void run() {
                      drawerLayout.closeDrawer(Gravity.START);
                  }
              },
              250);
    }

    /**
     * Pops once per current entry, e.g. three entries lead to three popBackStack calls; the pops
     * are queued on the same fragment manager ahead of the replace that showFragment commits next.
     */
    private void popContentBackStack() {
        int n = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < n; ++i) {
            getSupportFragmentManager().popBackStack();
        }
    }

}
