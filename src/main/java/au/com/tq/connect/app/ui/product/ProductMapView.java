package au.com.tq.connect.app.ui.product;

import android.util.Pair;

import au.com.tq.connect.lib.db.entity.query.ProductSummary;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * The View that the {@link ProductMapPresenter} actually interacts with.
 */
public interface ProductMapView {

    /**
     * Use to send all the {@link ProductSummary} items and MarkerOptions that
     * need to be put on the map.
     */
    void onProductList(List<Pair<ProductSummary, MarkerOptions>> l);

}
