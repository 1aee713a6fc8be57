/*
 * Builds a four-part snapshot for a region from a blog, a YouTube playlist, a Twitter account and
 * an event search. Each single-source method first checks its own small LruCache, keyed by its
 * argument. On a miss it returns a deferred Observable that makes the blocking service call only
 * when subscribed, caches the first usable result and emits it. Failures and empty results are
 * logged and emitted as null instead of an error, so one broken source does not stop
 * loadWhatsHotForRegion from combining the others into a WhatsHot.
 */
package au.com.tq.connect.lib;

import android.text.TextUtils;
import android.util.LruCache;

import au.com.tq.connect.atdw.entity.ProductDetail;
import au.com.tq.connect.atdw.entity.ProductSearchResult;
import au.com.tq.connect.atdw.service.ProductSearchService;
import au.com.tq.connect.blog.entity.Post;
import au.com.tq.connect.blog.entity.PostsResponse;
import au.com.tq.connect.blog.service.WordPressService;
import au.com.tq.connect.lib.entity.Region;
import au.com.tq.connect.twitter.entity.Tweet;
import au.com.tq.connect.twitter.service.TwitterService;
import au.com.tq.connect.youtube.entity.PlaylistItem;
import au.com.tq.connect.youtube.entity.PlaylistItemsResponse;
import au.com.tq.connect.youtube.service.YouTubeDataService;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Through loadWhatsHotForRegion the deferred bodies run on io threads, so the caches are shared
 * across threads; LruCache synchronizes its own get and put.
 */
public final class SocialMediaData {

    // ==============================
    // Constants

    private final int MEMCACHE_SZ = 2;

    // ==============================
    // Fields

    private final YouTubeDataService youTube;
    private final WordPressService wordpress;
    private final TwitterService twitter;
    private final ProductSearchService products;
    private final String wordpressSite;

    // Mem cache
    protected final LruCache<String, Post> blogPosts = new LruCache<>(MEMCACHE_SZ);
    /**
     * With LruCache's default size of 1 per entry, MEMCACHE_SZ of 2 keeps the two most recently
     * used keys per source, so a third region's key evicts the least recently used one. Entries
     * have no expiry, so a cached key skips the network for the life of this object.
     */
    protected final LruCache<String, Tweet> favRecentTweets = new LruCache<>(MEMCACHE_SZ);
    protected final LruCache<String, PlaylistItem> latestYouTubeVideos = new LruCache<>(MEMCACHE_SZ);
    protected final LruCache<String, ProductDetail> eventDetails = new LruCache<>(MEMCACHE_SZ);

    // ==============================
    // Constructors

    public SocialMediaData(YouTubeDataService youTube, WordPressService wordpress, TwitterService twitter, ProductSearchService products, String wordpressSite) {
        this.youTube = youTube;
        this.wordpress = wordpress;
        this.twitter = twitter;
        this.products = products;
        this.wordpressSite = wordpressSite;
    }

    // ==============================
    // API calls

    public Observable<WhatsHot> loadWhatsHotForRegion(Region region) {
        // combineLatest waits until every source has emitted once. Each source here emits one
        // value (cached, fetched or null), so the result is a single WhatsHot. subscribeOn(io)
        // moves each deferred network call off the subscribing thread and lets the four run at the
        // same time.
        return Observable.combineLatest(
                latestBlogPostForTag(region.blogTag()).subscribeOn(Schedulers.io()),
                latestYouTubePlaylistItem(region.youTubePlaylistId()).subscribeOn(Schedulers.io()),
                favouriteRecentTweet(region.twitterAccount()).subscribeOn(Schedulers.io()),
                latestEvent(region.atdwRegionName()).subscribeOn(Schedulers.io()),
                new Func4<Post, PlaylistItem, Tweet, ProductDetail, WhatsHot>() {
            // Argument order follows the source order above: post, video, tweet, event.
            @Override public WhatsHot call(Post post, PlaylistItem playlistItem, Tweet tweet, ProductDetail productDetail) {
                return WhatsHot.create(post, playlistItem, tweet, productDetail);
            }
        });
    }

    // ==============================
    // API calls - individual sources, each emitting null on failure

    public Observable<PlaylistItem> latestYouTubePlaylistItem(final String playlistId) {
        // The cache is read when this method is called, not on subscription; a hit skips the
        // service and returns the stored item.
        PlaylistItem mem = latestYouTubeVideos.get(playlistId);
        return mem != null ?
                Observable.just(mem) :
                Observable.defer(new Func0<Observable<PlaylistItem>>() {
            @Override public Observable<PlaylistItem> call() {
                try {
                    PlaylistItemsResponse resp = youTube.playlistItems(playlistId, 1);
                    if (resp.items != null && resp.items.size() > 0) {
                        latestYouTubeVideos.put(playlistId, resp.items.get(0));
                        return Observable.just(resp.items.get(0));
                    } else {
                        // Thrown only to reach the catch below, so an empty playlist is handled
                        // like a failed request: logged, not cached, emitted as null.
                        throw new NotFoundException();
                    }
                } catch (Exception e) {
                    Timber.d("Hot 5:  Error loading YouTube video");
                    // Because nothing is cached on failure, the next call tries the service again.
                    return Observable.just(null);
                }
            }
        });
    }

    public Observable<Post> latestBlogPostForTag(final String blogTag) {
        Post mem = blogPosts.get(blogTag);
        return mem != null ?
                Observable.just(mem) :
                Observable.defer(new Func0<Observable<Post>>() {
            @Override public Observable<Post> call() {
                try {
                    // An empty tag fetches the site's newest post with no tag filter. Any other
                    // tag asks only for posts with that tag.
                    PostsResponse resp = TextUtils.isEmpty(blogTag) ?
                            wordpress.postsForSite(wordpressSite, 1) :
                            wordpress.postsForSiteWithTag(wordpressSite, 1, blogTag);
                    if (resp.posts != null && resp.posts.size() > 0) {
                        // The tag, even when empty, is the cache key, so the untagged post is
                        // cached apart from the tagged ones.
                        blogPosts.put(blogTag, resp.posts.get(0));
                        return Observable.just(resp.posts.get(0));
                    } else {
                        throw new NotFoundException();
                    }
                } catch (Exception e) {
                    Timber.d("Hot 5:  Error loading blog post");
                    return Observable.just(null);
                }
            }
        });
    }

    public Observable<Tweet> favouriteRecentTweet(final String screenName) {
        Tweet mem = favRecentTweets.get(screenName);
        return mem != null ?
                Observable.just(mem) :
                Observable.defer(new Func0<Observable<Tweet>>() {
            @Override public Observable<Tweet> call() {
                try {
                    List<Tweet> resp = twitter.userTimeline(5, screenName, false, true);
                    Tweet favourite = null;
                    // A null timeline counts as empty and ends in the not-found path.
                    int n = resp == null ? 0 : resp.size();
                    if (n > 0) {
                        for (int i = 0; i < n; i++) {
                            Tweet t = resp.get(i);
                            // Keeps the highest favoriteCount and breaks ties with the later
                            // createdAt. Example: A has 3 favourites, then B has 5 and is older,
                            // then C has 5 and is newer. A is taken first, B replaces it because 5
                            // > 3, and C replaces B because the count is equal and C is newer.
                            if (favourite == null ||
                                    t.favoriteCount > favourite.favoriteCount ||
                                    (t.favoriteCount == favourite.favoriteCount && t.createdAt.isAfter(favourite.createdAt))
                                    ) {
                                favourite = t;
                            }
                        }
                        favRecentTweets.put(screenName, favourite);
                        return Observable.just(favourite);
                    } else {
                        throw new NotFoundException();
                    }
                } catch (Exception e) {
                    Timber.d("Hot 5:  Error loading tweet");
                    return Observable.just(null);
                }
            }
        });
    }

    public Observable<ProductDetail> latestEvent(final String atdwRegionName) {
        ProductDetail mem = eventDetails.get(atdwRegionName);
        return mem != null ?
                Observable.just(mem) :
                Observable.defer(new Func0<Observable<ProductDetail>>() {
            @Override public Observable<ProductDetail> call() {
                try {
                    String eventId = null;

                    // Try each event tier in turn, falling back to any event
                    for (int i = 1; i <= 4; i++) {
                        // An empty region name switches to the statewide getQldEvents search. Both
                        // forms sort by "start_date", and only product 0 of the result is read.
                        ProductSearchResult resp = TextUtils.isEmpty(atdwRegionName) ?
                                products.getQldEvents(1, ProductSearchService.FIRST_PAGE, "start_date", String.format("TAGEventTier%s[QLD]", i)) :
                                products.getEvents(1, ProductSearchService.FIRST_PAGE, atdwRegionName, "start_date", String.format("TAGEventTier%s[QLD]", i));
                        // The first tier that returns a product wins. Example: if tiers 1 and 2
                        // return nothing and tier 3 returns P, P's id is used, and tier 4 and the
                        // untagged search below are never called.
                        if (resp != null && resp.products.size() > 0) {
                            eventId = resp.products.get(0).productId;
                            break;
                        }
                    }
                    // Runs only when no tier search found a product; it uses the same two search
                    // forms without a tier tag.
                    if (TextUtils.isEmpty(eventId)) {
                        ProductSearchResult resp = TextUtils.isEmpty(atdwRegionName) ?
                                products.getQldEvents(1, ProductSearchService.FIRST_PAGE, "start_date") :
                                products.getEvents(1, ProductSearchService.FIRST_PAGE, atdwRegionName, "start_date");
                        if (resp != null && resp.products.size() > 0) {
                            eventId = resp.products.get(0).productId;
                        }
                    }

                    if (!TextUtils.isEmpty(eventId)) {
                        // The searches yield only an id. This second call fetches the details that
                        // are cached and emitted.
                        ProductDetail resp = products.getProduct(eventId);
                        eventDetails.put(atdwRegionName, resp);
                        return Observable.just(resp);
                    } else {
                        throw new NotFoundException();
                    }
                } catch (Exception e) {
                    Timber.d("Hot 5:  Error loading event");
                    return Observable.just(null);
                }
            }
        });
    }

    // ==============================
    // Exception class

    public static final class NotFoundException extends Exception {}

}
