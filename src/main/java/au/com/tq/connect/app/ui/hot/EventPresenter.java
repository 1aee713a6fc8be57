package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.lib.entity.Region;

import rx.Observable;

/**
 * The region's detail item here is its latest event from the product search service.
 */
public class EventPresenter extends AbsWhatsHotDetailPresenter<ProductDetail> {

    public EventPresenter(SocialMediaData socialMedia) {
        super(socialMedia);
    }

    @Override
    Observable<ProductDetail> requestData(Region region) {
        return socialMedia.latestEvent(region.atdwRegionName());
    }
}
