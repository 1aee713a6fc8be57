package au.com.tq.connect.app.ui.region;

import android.util.Pair;

import au.com.tq.connect.lib.db.entity.query.ProductSummary;
import au.com.tq.connect.lib.entity.Region;

import java.util.List;

/**
 * What RegionDetailPresenter delivers to its view: the region with its two featured product groups,
 * and the refusal of a bookmark while nobody is signed in.
 */
public interface RegionDetailView {
    void onRegion(Region region, Pair<List<ProductSummary>, List<ProductSummary>> productSummaryLists);

    void onBookmarkingUnavailable();
}
