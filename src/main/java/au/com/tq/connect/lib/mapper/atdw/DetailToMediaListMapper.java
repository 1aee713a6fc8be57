/*
 * Converts a product detail's multimedia into ProductMedia rows, at most one per sequence number,
 * as an image or, for JOURNEY products only, a video. Items are first sorted by sequence number
 * and width, and for each image the variant of suitable width is chosen among all items sharing
 * its sequence number: a 4X3 one for the standard URL and a 16X9 one for the large URL. For
 * JOURNEY products each service's media are then mapped the same way, tied to the service id
 * instead of the product id, and appended after the product's own media.
 */
package au.com.tq.connect.lib.mapper.atdw;

import au.com.tq.connect.atdw.entity.Multimedia;
import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.atdw.entity.Service;
import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Predicate;
import au.com.tq.connect.lib.db.entity.ProductMedia;
import au.com.tq.connect.lib.mapper.EntityMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Creates ProductMedia objects from ATDW's product detail object.
 */
public final class DetailToMediaListMapper implements EntityMapper<ProductDetail, List<ProductMedia>> {
    @Override
    public List<ProductMedia> call(ProductDetail productDetail) {
        List<ProductMedia> media = new ArrayList<>();
        // Sorting keeps all items of one sequence number together, so remembering the last used
        // number is enough to skip the rest of that group.
        final List<Multimedia> sortedMedia = sortMediaItems(productDetail.multimedia);
        int lastSequenceNumber = -1;

        for(final Multimedia item : sortedMedia){
            // skip remaining items with the same seq # - we'll just take the first one that comes up.
            if(item.sequenceNumber.equals(lastSequenceNumber)){
                continue;
            }

            ProductMedia newItem = null;

            // Passing the whole sorted list lets the image builder pick a variant from the item's
            // whole group; videos are only kept for JOURNEY products.
            if(isValidImage(item)){
                newItem = createImageProductMedia(sortedMedia, item, productDetail.productId);
            }

            else if(isVideo(item) && "JOURNEY".equals(productDetail.productCategory)){
                newItem = createVideoProductMedia(item, false, productDetail.productId);
            }

            if(newItem != null) {
                // lastSequenceNumber only moves when an item was produced, so if the first item of
                // a group is neither a valid image nor an allowed video, the group's next item is
                // still tried.
                lastSequenceNumber = item.sequenceNumber;
                media.add(newItem);
            }
        }

        // add media for journey sections
        if("JOURNEY".equals(productDetail.productCategory)){
            media.addAll(createJourneySectionMedia(productDetail));
        }

        return media;
    }

    /**
     * Creates ProductMedia objects for the journey sections' media items of the given ProductDetail object (product).
     */
    private List<ProductMedia> createJourneySectionMedia(ProductDetail productDetail){
        ArrayList<ProductMedia> media = new ArrayList<ProductMedia>();

        // Returns an empty list when there are no services, and services without multimedia add
        // nothing.
        if(productDetail.services == null){
            return media;
        }

        for(int sIdx = 0, servicesSz = productDetail.services.size(); sIdx < servicesSz; sIdx++){
            final Service svc = productDetail.services.get(sIdx);

            if(svc.serviceMultimedia == null){
                continue;
            }

            final List<Multimedia> sortedMedia = sortMediaItems(svc.serviceMultimedia);
            // Sequence tracking restarts for each service, since numbers are only compared within
            // one service's list.
            int lastSequenceNumber = -1;

            for(final Multimedia item : sortedMedia){
                // skip remaining items with the same seq # - we'll just take the first one that comes up.
                if(item.sequenceNumber.equals(lastSequenceNumber)){
                    continue;
                }

                ProductMedia newItem = null;

                // Section videos need no category check here because call only reaches this method
                // for JOURNEY products.
                if(isVideo(item)){
                    newItem = createVideoProductMedia(item, true, svc.serviceId);
                } else {
                    // images
                    newItem = createImageProductMedia(sortedMedia, item, productDetail.productId);

                    // createImageProductMedia returns null for anything that is not a valid image,
                    // so such items are skipped and the group's next item is tried.
                    if(newItem != null){
                        // replace the ProductDetail id with the SvcId for images related to journey section
                        newItem.atdwId = null;
                        newItem.journeySectionServiceId = svc.serviceId;
                    }
                }

                if(newItem != null) {
                    lastSequenceNumber = item.sequenceNumber;
                    media.add(newItem);
                }
            }
        }

        return media;
    }

    /**
     * Orders by sequence number, then by width, ascending.
     */
    private List<Multimedia> sortMediaItems(List<Multimedia> mediaItems){
        // Sorting a copy leaves the caller's list in its original order.
        List<Multimedia> sortedMedia = new ArrayList<>(mediaItems);

        Collections.sort(sortedMedia, new Comparator<Multimedia>() {
                    @Override
                    public int compare(final Multimedia lhs, final Multimedia rhs) {
                        // Both sequenceNumber and width are compared with compareTo, so each item
                        // needs both set.
                        int value = lhs.sequenceNumber.compareTo(rhs.sequenceNumber);

                        if (value == 0) {
                            // Second order sort key (same sequence number)
                            value = lhs.width.compareTo(rhs.width);
                        }

                        return value;
                    }
                }
        );

        return sortedMedia;
    }

    private ProductMedia createImageProductMedia(final List<Multimedia> allItems, final Multimedia currentItem, String prodId){
        ProductMedia media;
        // The standard image should be at least 720 wide and the large one at least 960.
        Integer StandardImageRecommendedWidth = 720;
        Integer LargeImageRecommendedWidth = 960;

        if (!isValidImage(currentItem)){
            media = null;
        } else {
            // same sequence number
            final List<Multimedia> allCurrentImages = Lists.filter(allItems, new Predicate<Multimedia>() {
                @Override
                public Boolean call(Multimedia multimedia) {
                    return multimedia.sequenceNumber.equals(currentItem.sequenceNumber);
                }
            });

            final List<Multimedia> allStandardImages = Lists.filter(allCurrentImages, new Predicate<Multimedia>() {
                @Override
                public Boolean call(Multimedia multimedia) {
                    return multimedia.attributeIdSizeOrientation.equals("4X3");
                }
            });

            final List<Multimedia> allWidescreenImages = Lists.filter(allCurrentImages, new Predicate<Multimedia>() {
                @Override
                public Boolean call(Multimedia multimedia) {
                    return multimedia.attributeIdSizeOrientation.equals("16X9");
                }
            });

            Multimedia currentMedia;

            // With widths ascending within a group, the first match is the narrowest 4X3 variant
            // at least 720 wide: for widths 480, 800 and 1200 that is 800, while for 480 and 640
            // none match and the last, 640, is used.
            int foundIndex = Lists.findIndex(allStandardImages,
                    getImagePredicate(StandardImageRecommendedWidth));

            if(foundIndex != -1){
                // use the most suitable if available
                currentMedia = allStandardImages.get(foundIndex);
            } else if(allStandardImages.size() != 0) {
                // just get the last or highest  if not
                currentMedia = allStandardImages.get(allStandardImages.size() - 1);
            }
            else {
                // no standard variant: fall back to the last item with this sequence number
                currentMedia = allCurrentImages.get(allCurrentImages.size() - 1);
            }

            Multimedia currentMediaLg;

            // The large URL is chosen the same way among 16X9 variants with a 960 minimum, so
            // standard and large can be the same item when neither orientation is present.
            foundIndex = Lists.findIndex(allWidescreenImages,
                    getImagePredicate(LargeImageRecommendedWidth));

            if(foundIndex != -1){
                currentMediaLg = allWidescreenImages.get(foundIndex);
            } else if(allWidescreenImages.size() != 0){
                currentMediaLg = allWidescreenImages.get(allWidescreenImages.size() - 1);
            } else {
                currentMediaLg = allCurrentImages.get(allCurrentImages.size() - 1);
            }

            media = new ProductMedia();
            media._id = null;
            media.atdwId =  prodId;
            media.imageUrl = currentMedia.serverPath;
            media.imageLargeUrl = currentMediaLg.serverPath;
            // Alt text comes from the standard variant, and videoUrl stays null for images.
            media.altText = currentMedia.altText;
            media.type = ProductMedia.TYPE_IMAGE;
            media.videoUrl = null;
        }

        return media;
    }

    /**
     * forJourneySection decides whether id is stored as the product id or as the journey section's
     * service id.
     */
    private ProductMedia createVideoProductMedia(Multimedia item, boolean forJourneySection, String id){
        ProductMedia media;

        if (!isVideo(item)){
            media = null;
        } else {
            media = new ProductMedia();
            media._id = null;

            // the thumbnail is the image, the server path is the video
            media.imageUrl = item.videoThumbnailPath;
            // Videos get no large image; the thumbnail path serves as imageUrl.
            media.imageLargeUrl = null;
            media.altText = item.altText;
            media.videoUrl = item.serverPath;
            media.type = ProductMedia.TYPE_VIDEO;

            if(forJourneySection){
                // id is serviceId
                media.atdwId = null;
                media.journeySectionServiceId = id;
            }
            else {
                // id is productId
                media.atdwId =  id;
            }
        }

        return media;
    }


    /**
     * An item with the first sequence number is accepted even when portrait or square; every other
     * image must be wider than it is tall.
     */
    private static boolean isValidImage(Multimedia item){
        // landscape images, or the first image regardless of orientation
        return item.attributeIdMultimediaContent.equals("IMAGE") && (item.width > item.height || item.sequenceNumber.equals(Multimedia.SEQUENCE_NUMBER_FIRST));
    }

    private static boolean isVideo(Multimedia item){
        // Comparing from the constant means a null content type simply yields false.
        return "VIDEO".equals(item.attributeIdMultimediaContent);
    }

    /**
     * The predicate accepts any width at or above desiredWidth.
     */
    private Predicate<Multimedia> getImagePredicate(final int desiredWidth){
        return new Predicate<Multimedia>() {
            @Override
            public Boolean call(Multimedia multimedia) {
                return multimedia.width >= desiredWidth;
            }
        };
    }
}
