/*
 * Declares two Retrofit GET calls for snippet data: the items of a playlist, and the videos in a
 * channel sorted by a given order key. The interface constants give a result count range and one
 * order value.
 */
package au.com.tq.connect.youtube.service;

import au.com.tq.connect.youtube.entity.PlaylistItemsResponse;
import au.com.tq.connect.youtube.entity.SearchListResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import retrofit.http.GET;
import retrofit.http.Query;

public interface YouTubeDataService {

  int SEARCH_MIN_RESULTS = 0;

  int SEARCH_MAX_RESULTS = 50;

  /**
   * Has only source retention, so this marker is discarded at compile time and Retrofit never sees
   * it; it just labels the orderBy argument.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface OrderBy {
  }

  String SEARCH_ORDER_BY_RATING = "rating";

  @GET("/playlistItems?part=snippet") PlaylistItemsResponse playlistItems(
      @Query("playlistId") String playlistId,
      @Query("maxResults") int max
  );

  @GET("/search?part=snippet&type=video") SearchListResponse searchChannelVideos(
      @Query("channelId") String channelId,
      @Query("maxResults") int max,
      @Query("order") @OrderBy String orderBy
  );
}
