package au.com.tq.connect.blog.entity;

/**
 * Gson sets these final fields by reflection. The null initialisers exist only so the class
 * compiles.
 */
public final class Author {
    
	public final Integer id = null;
	public final String avatarURL = null;
	public final String name = null;
}
