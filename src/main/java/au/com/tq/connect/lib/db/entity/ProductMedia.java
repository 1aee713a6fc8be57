/*
 * An image or video entry tied to an atdwId or a journeySectionServiceId.
 */
package au.com.tq.connect.lib.db.entity;

public final class ProductMedia {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    public Long _id;
    public String atdwId;
    public String journeySectionServiceId;
    /**
     * A primitive int defaults to 0, which is TYPE_IMAGE, so an unset type reads as an image.
     */
    public int type;
    public String videoUrl;
    public String altText;

    public String imageUrl;
    public String imageLargeUrl;

}
