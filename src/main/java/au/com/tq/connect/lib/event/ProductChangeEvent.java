/*
 * Carries the ATDW id of a changed product and builds RxJava predicates that keep only one
 * product's events. An event whose id equals GENERAL_UPDATE passes every such filter and marks a
 * change that concerns all products.
 */
package au.com.tq.connect.lib.event;

import rx.functions.Func1;

/**
 * Event emitted on certain ATDW product operations
 */
public class ProductChangeEvent {

    public final static String GENERAL_UPDATE = "=GU=";

    public final String atdwId;

    public ProductChangeEvent(String atdwId) {
        this.atdwId = atdwId;
    }

    public static Func1<ProductChangeEvent, Boolean> filter(String atdwId) {
        return new Filter(atdwId);
    }

    /**
     * Filter Func1 implementation
     */
    private static class Filter implements Func1<ProductChangeEvent, Boolean> {

        private final String atdwId;

        public Filter(String atdwId) {
            this.atdwId = atdwId;
        }

        @Override
        public Boolean call(ProductChangeEvent productChangeEvent) {
            // An event with a null atdwId throws NullPointerException here, while a filter built
            // with a null id passes only general updates.
            return productChangeEvent.atdwId.equals(GENERAL_UPDATE) || productChangeEvent.atdwId.equals(atdwId);
        }

    }

}
