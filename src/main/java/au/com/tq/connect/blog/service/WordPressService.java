package au.com.tq.connect.blog.service;

import au.com.tq.connect.blog.entity.PostsResponse;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Paths are relative to the endpoint given to WordPress. The tagged variant's path ends in a slash
 * and the plain one does not.
 */
public interface WordPressService {

	/**
	 * Loads a given number of posts for a given site
	 *
	 * @param site   the site uri/slug
	 * @param number number of posts to load
	 * @return the response object
	 */
	@GET ("/sites/{site}/posts")
	PostsResponse postsForSite(@Path("site") final String site, @Query("number") final int number);

	/**
	 * Loads a given number of posts for a given site bearing a specific tag
	 *
	 * @param site   the site uri/slug
	 * @param number number of posts to load
	 * @param tag    tag to filter
	 * @return the response object
	 */
	@GET ("/sites/{site}/posts/")
	PostsResponse postsForSiteWithTag(@Path("site") final String site, @Query("number") final int number, @Query("tag") final String tag);
}
