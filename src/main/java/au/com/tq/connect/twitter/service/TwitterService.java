/*
 * Declares a Retrofit GET of a user's timeline, mapping the count, screen name, retweet flag and
 * reply flag to query parameters.
 */
package au.com.tq.connect.twitter.service;

import au.com.tq.connect.twitter.entity.Tweet;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

public interface TwitterService {

  @GET("/statuses/user_timeline.json")
    List<Tweet> userTimeline(@Query("count") int count, @Query("screen_name") String screenName,
      @Query("include_rts") boolean includeRetweets, @Query("exclude_replies") boolean excludeReplies);
}
