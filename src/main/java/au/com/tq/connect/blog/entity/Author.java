/*
 * Post author parsed by Gson; SerializedName supplies the upper-case JSON names that the naming
 * policy cannot produce.
 */
package au.com.tq.connect.blog.entity;

import com.google.gson.annotations.SerializedName;

public final class Author {
    
	@SerializedName("ID")
	public final Integer id = null;
	@SerializedName("avatar_URL")
	public final String avatarURL = null;
	public final String name = null;
}
