/*
 * Body returned by the posts calls; each field stays null when it is absent from the JSON.
 */
package au.com.tq.connect.blog.entity;

import java.util.List;

public final class PostsResponse {
	public final Integer found = null;
	public final List<Post> posts = null;
}
