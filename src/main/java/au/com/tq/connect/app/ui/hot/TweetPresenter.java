/*
 * Plugs tweet loading into its base presenter. For a region, requestData asks the social media
 * source for a recent favourite tweet from that region's twitterAccount().
 */
package au.com.tq.connect.app.ui.hot;

import au.com.tq.connect.lib.SocialMediaData;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.twitter.entity.Tweet;

import rx.Observable;

public class TweetPresenter
    extends AbsWhatsHotDetailPresenter<Tweet>
{
    public TweetPresenter(SocialMediaData socialMedia)
    {
        super(socialMedia);
    }

    @Override
    Observable<Tweet> requestData(Region region)
    {
        return socialMedia.favouriteRecentTweet(region.twitterAccount());
    }
}
