/*
 * Collects Facebook and Twitter links from a product detail's external systems, each tagged with
 * the product id; any other system code adds nothing.
 */
package au.com.tq.connect.lib.mapper.atdw;

import au.com.tq.connect.atdw.entity.ExternalSystem;
import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.lib.db.entity.ProductLink;
import au.com.tq.connect.lib.mapper.EntityMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates ProductLink objects from ATDW's product detail object.
 */
public final class DetailToLinkListMapper implements EntityMapper<ProductDetail, List<ProductLink>> {

    @Override
    public List<ProductLink> call(ProductDetail productDetail) {
        List<ExternalSystem> externalSystems = productDetail.externalSystems;
        // The capacity is only an upper bound, since only matching codes add a link.
        List<ProductLink> links = new ArrayList<>(externalSystems.size());

        for(int idx = 0; idx < externalSystems.size(); idx++){
            ExternalSystem externalSystem = externalSystems.get(idx);

            // Upper-casing with Locale.ROOT makes the match ignore case whatever the device
            // locale, so "facebook" matches too.
            switch(externalSystem.externalSystemCode.toUpperCase(Locale.ROOT)){
                case "FACEBOOK":
                    links.add(ProductLink.createFacebookLink(productDetail.productId,
                            prependProtocol(externalSystem.externalSystemText)));
                    break;
                case "TWITTER":
                    links.add(ProductLink.createTwitterLink(productDetail.productId,
                            prependProtocol(externalSystem.externalSystemText)));
                    break;
            }
        }

        return links;
    }

    private static String prependProtocol(String original){
        if(!original.contains("://"))
            return "http://" + original;

        return original;
    }
}
