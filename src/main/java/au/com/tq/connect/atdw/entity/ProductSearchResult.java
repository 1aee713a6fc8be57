/*
 * Pairs a count of matching products with the list of Product entries returned.
 */
package au.com.tq.connect.atdw.entity;

import java.util.List;

/**
 * Products search result object
 */
public final class ProductSearchResult {

    public final Integer numberOfResults;

    public final List<Product> products;

    /**
     * The empty result has a count of 0 but a null product list, not an empty one, so callers must
     * null-check products.
     */
    public ProductSearchResult() {

        this(0, null);
    }

    /**
     * @param numberOfResults
     * @param products
     */
    public ProductSearchResult(Integer numberOfResults, List<Product> products) {

        this.numberOfResults = numberOfResults;
        this.products = products;
    }
}
