/*
 * Stores one contact value for a product, tagged with an integer type. The four public factory
 * methods differ only in the type constant they pass to the private create.
 */
package au.com.tq.connect.lib.db.entity;

public class ProductCommunication {

    /**
     * These codes go into the type field: createWeb sets 0, createPhone 1, createMobile 2 and
     * createEmail 3.
     */
    public static final int TYPE_WEB = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_EMAIL = 3;

    public Long _id;
    public String atdwId;
    public Integer type;
    public String value;

    public static ProductCommunication createWeb(String atdwId, String value) {
        return create(atdwId, value, TYPE_WEB);
    }

    public static ProductCommunication createPhone(String atdwId, String value) {
        return create(atdwId, value, TYPE_PHONE);
    }

    public static ProductCommunication createMobile(String atdwId, String value) {
        return create(atdwId, value, TYPE_MOBILE);
    }

    public static ProductCommunication createEmail(String atdwId, String value) {
        return create(atdwId, value, TYPE_EMAIL);
    }

    private static ProductCommunication create(String atdwId, String value, int type) {
        ProductCommunication pc = new ProductCommunication();
        // _id is left null, so the new object carries no row id yet.
        pc._id = null;
        pc.atdwId = atdwId;
        pc.type = type;
        pc.value = value;
        return pc;
    }
}
