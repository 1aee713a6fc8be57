/*
 * One image or video attached to a product or service, with content type, size or orientation id,
 * ids, text, paths, an ordering number and dimensions. The content and aspect-ratio constants are
 * upper-case strings such as "IMAGE" and "16X9".
 */
package au.com.tq.connect.atdw.entity;

/**
 * ATDW Multimedia details
 * 
 * @see au.com.tq.connect.atdw.entity.ProductDetail
 * @see au.com.tq.connect.atdw.entity.Service
 */
public final class Multimedia {

    public static final String CONTENT_IMAGE = "IMAGE";
    public static final String CONTENT_VIDEO = "VIDEO";

    /**
     * Ratios use an upper-case X, so "4x3" would not equal this constant.
     */
    public static final String ASPECT_RATIO_STANDARD = "4X3";
    public static final String ASPECT_RATIO_WIDESCREEN = "16X9";

    // TODO Can there be multiple sequence 100 images?
    public static final Integer SEQUENCE_NUMBER_FIRST = 100;

    public final String attributeIdMultimediaContent = null;
    public final String attributeIdSizeOrientation = null;

    public final String multimediaId = null;

    public final String multimediaDescription = null;
    public final String altText = null;
    public final String serverPath = null;
    public final String videoId = null;
    public final String videoThumbnailPath = null;

    /**
     * Boxed Integers, so a missing value stays null rather than zero; unboxing one without a null
     * check throws NullPointerException.
     */
    public final Integer sequenceNumber = null;
    public final Integer width = null;
    public final Integer height = null;

}
