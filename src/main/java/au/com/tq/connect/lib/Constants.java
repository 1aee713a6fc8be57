/*
 * Holds shared constants; the private constructor prevents any instantiation.
 */
package au.com.tq.connect.lib;

public final class Constants {
	private Constants () {}
	
	public static final float GEOFENCE_RADIUS_PRODUCT = 1000f;

}
