/*
 * Pages a product listing as two fragments: a grid at position 0 and a map at position 1. The two
 * factory methods choose the grid's no-results message and the map's mode. getItem creates a fresh
 * fragment for each position from those settings.
 */
package au.com.tq.connect.app.ui.product;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import au.com.tq.connect.R;
import au.com.tq.connect.app.base.BaseActivity;

import com.google.android.gms.maps.model.LatLng;

public class ProductListingPagerAdapter extends FragmentPagerAdapter {

  /**
   * Page indices shared by getItem and getPageTitle. getCount fixes the page count at two.
   */
  public static final int POSITION_GRID = 0;
  public static final int POSITION_MAP = 1;

  public static ProductListingPagerAdapter newInstanceForBookmarksMap(Context context,
                                                                      FragmentManager fm) {
    // Bookmarks use a dedicated no-results message, and the map zooms to show every result, so no
    // initial position is needed.
    return new ProductListingPagerAdapter(context, fm, R.string.search_no_bookmarks, MAP_TYPE_DISPLAY_ALL_RESULTS, null);
  }
  public static ProductListingPagerAdapter newInstanceForProductSearch(Context context,
                                                                       FragmentManager fm,
                                                                       LatLng initialMapPosition) {
    // A message id of 0 makes getItem fall back to ProductGridFragment.newInstance(), which uses
    // the default no-results text.
    return new ProductListingPagerAdapter(context, fm, 0, MAP_TYPE_DISPLAY_SUBSET, initialMapPosition);
  }

  /**
   * Map modes: SUBSET loads the products around initialMapPosition, while ALL_RESULTS zooms the
   * map to fit all results.
   */
  public static final int MAP_TYPE_DISPLAY_SUBSET = 0;
  public static final int MAP_TYPE_DISPLAY_ALL_RESULTS = 1;

  private final Context context;
  private final int noResultsStringRes;
  private final int mapType;
  private final LatLng initialMapPosition;

  private ProductListingPagerAdapter(Context context,
                                     FragmentManager fm,
                                     int noResultsStringRes,
                                     int mapType,
                                     LatLng initialMapPosition)  {
    super(fm);
    this.context = context;
    this.noResultsStringRes = noResultsStringRes;
    this.mapType = mapType;
    this.initialMapPosition = initialMapPosition;
  }

  @Override public Fragment getItem(int position) {
    BaseActivity.BaseFragment frag;
    switch(position) {
      case POSITION_GRID:
        // Any id above zero counts as set. Zero means use the default message.
        if (this.noResultsStringRes > 0) {
          frag = ProductGridFragment.newInstance(this.noResultsStringRes, true);
        } else {
          frag = ProductGridFragment.newInstance();
        }
        break;
      case POSITION_MAP:
        // Any mapType other than MAP_TYPE_DISPLAY_SUBSET gets the zoom-to-results map.
        if (this.mapType == MAP_TYPE_DISPLAY_SUBSET) {
          frag = ProductMapFragment.newProductSetForAreaInstance(this.initialMapPosition);
        } else {
          frag = ProductMapFragment.newZoomToResultsInstance();
        }
        break;
      default:
        // Positions other than 0 and 1 are outside the two pages reported by getCount.
        throw new IndexOutOfBoundsException();
    }
    return frag;
  }

  @Override public int getCount() {
    return 2;
  }

  @Override public CharSequence getPageTitle(int position) {
    // Any position other than POSITION_GRID gets the map title.
    return position == POSITION_GRID ?
        context.getString(R.string.list_view) : context.getString(R.string.map_view);
  }
}
