/*
 * One blog post parsed by Gson. Fields without SerializedName rely on the underscore naming
 * policy, so featuredImage reads featured_image, and date relies on the registered DateTime
 * adapter.
 */
package au.com.tq.connect.blog.entity;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public final class Post {

	public final Author author = null;
	public final String featuredImage = null;
	public final String excerpt = null;

	@SerializedName("short_URL")
	public final String shortUrl = null;

	@SerializedName("URL")
	public final String url = null;
	public final String title = null;
	public final DateTime date = null;
}
