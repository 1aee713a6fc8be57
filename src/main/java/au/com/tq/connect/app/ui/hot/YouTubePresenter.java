/*
 * Detail presenter for video pages: requestData asks SocialMediaData for the latest playlist item
 * of the region's YouTube playlist, returned as an Observable.
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.youtube.entity.PlaylistItem;

import rx.Observable;

public class YouTubePresenter extends AbsWhatsHotDetailPresenter<PlaylistItem> {
    public YouTubePresenter(SocialMediaData socialMedia) {
        super(socialMedia);
    }

    @Override
    Observable<PlaylistItem> requestData(Region region) {
        return socialMedia.latestYouTubePlaylistItem(region.youTubePlaylistId());
    }
}
