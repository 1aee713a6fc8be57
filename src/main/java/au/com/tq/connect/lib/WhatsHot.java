/*
 * Immutable holder for a region's four highlights: a blog post, a YouTube playlist item, a tweet
 * and an event, built only through create.
 */
package au.com.tq.connect.lib;

import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.blog.entity.Post;
import au.com.tq.connect.twitter.entity.Tweet;
import au.com.tq.connect.youtube.entity.PlaylistItem;

public class WhatsHot {

    private final Post blogPost;
    private final PlaylistItem youTubeVideo;
    private final Tweet tweet;
    private final ProductDetail event;

    /**
     * Stores the values without checks. SocialMediaData passes null for any source that failed or
     * found nothing, so each getter may return null.
     */
    private WhatsHot(Post blogPost, PlaylistItem youTubeVideo, Tweet tweet, ProductDetail event) {
        this.blogPost = blogPost;
        this.youTubeVideo = youTubeVideo;
        this.tweet = tweet;
        this.event = event;
    }

    public static WhatsHot create(Post blogPost, PlaylistItem youTubeVideo, Tweet tweet, ProductDetail event) {
        return new WhatsHot(blogPost, youTubeVideo, tweet, event);
    }

    public Post getBlogPost() {
        return blogPost;
    }

    public PlaylistItem getYouTubeVideo() {
        return youTubeVideo;
    }

    public Tweet getTweet() {
        return tweet;
    }

    public ProductDetail getEvent() {
        return event;
    }
}
