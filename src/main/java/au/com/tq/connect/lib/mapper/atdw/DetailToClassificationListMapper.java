/*
 * Turns the vertical classifications of an ATDW product detail into one ProductClassification
 * each, in list order, each tagged with the detail's product id.
 */
package au.com.tq.connect.lib.mapper.atdw;

import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.atdw.entity.VerticalClassification;
import au.com.tq.connect.lib.db.entity.ProductClassification;
import au.com.tq.connect.lib.mapper.EntityMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates ProductClassification objects from ATDW's product detail object.
 */
public final class DetailToClassificationListMapper implements EntityMapper<ProductDetail, List<ProductClassification>> {

    @Override
    public List<ProductClassification> call(ProductDetail productDetail) {
        List<VerticalClassification> vertCls = productDetail.verticalClassifications;
        // The result is sized to the input and gets exactly one entry per vertical classification,
        // so an empty classification list gives an empty result.
        List<ProductClassification> classifications = new ArrayList<>(vertCls.size());

        for(int idx = 0; idx < vertCls.size(); idx++){
            VerticalClassification vertCl = vertCls.get(idx);
            ProductClassification classification = new ProductClassification();
            // _id is left null on each new row, while typeId and description are copied from the
            // classification's product type fields.
            classification._id = null;
            classification.atdwId = productDetail.productId;
            classification.typeId = vertCl.productTypeId;
            classification.description = vertCl.productTypeDescription;

            classifications.add(classification);
        }

        return classifications;
    }
}
