/*
 * Supplies the data request for AbsWhatsHotDetailPresenter: for a region, it asks SocialMediaData
 * for the latest blog post carrying that region's blog tag.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.blog.entity.Post;
import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.lib.entity.Region;

import javax.inject.Inject;

import rx.Observable;

public class BlogPostPresenter extends AbsWhatsHotDetailPresenter<Post> {

    @Inject
    public BlogPostPresenter(SocialMediaData socialMedia) {
        super(socialMedia);
    }

    /**
     * Called on each start of restartable 0; if this emits null, the base class reports
     * NotFoundException to the view.
     */
    @Override
    Observable<Post> requestData(Region region) {
        return socialMedia.latestBlogPostForTag(region.blogTag());
    }
}
