/*
 * Describes one geofenced area: its id, centre point, region name and radius, plus an action and
 * the title, summary, ticker and extended text shown for it. The accessors return the private
 * fields directly, and toString, equals and hashCode all cover the same nine fields, so equality
 * is by value across any RegionGeofence. No field here is checked for null, so equals and hashCode
 * call methods on each object field directly.
 */
package au.com.tq.connect.lib.entity;

import com.google.android.gms.maps.model.LatLng;

final class AutoParcel_RegionGeofence extends RegionGeofence {

  private String action;
  private String atdwRegion;
  private LatLng centerCoordinates;
  private String extendedText;
  private String geofencedRegionId;
  /**
   * Stored as a primitive float. It is compared and hashed by its bit pattern, not with ==.
   */
  private float radius;
  private String summary;
  private String ticker;
  private String title;

  @Override
  public String geofencedRegionId() {
    return geofencedRegionId;
  }

  @Override
  public LatLng centerCoordinates() {
    return centerCoordinates;
  }

  @Override
  public String atdwRegion() {
    return atdwRegion;
  }

  @Override
  public float radius() {
    return radius;
  }

  @Override
  public String action() {
    return action;
  }

  @Override
  public String title() {
    return title;
  }

  @Override
  public String summary() {
    return summary;
  }

  @Override
  public String ticker() {
    return ticker;
  }

  @Override
  public String extendedText() {
    return extendedText;
  }

  @Override
  public String toString() {
    return "RegionGeofence{"
        + "geofencedRegionId=" + geofencedRegionId + ", "
        + "centerCoordinates=" + centerCoordinates + ", "
        + "atdwRegion=" + atdwRegion + ", "
        + "radius=" + radius + ", "
        + "action=" + action + ", "
        + "title=" + title + ", "
        + "summary=" + summary + ", "
        + "ticker=" + ticker + ", "
        + "extendedText=" + extendedText
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RegionGeofence) {
      RegionGeofence that = (RegionGeofence) o;
      // Comparing floatToIntBits values makes a NaN radius equal to another NaN radius, while 0.0f
      // and -0.0f count as different. This keeps equals consistent with the hash.
      return (this.geofencedRegionId.equals(that.geofencedRegionId()))
           && (this.centerCoordinates.equals(that.centerCoordinates()))
           && (this.atdwRegion.equals(that.atdwRegion()))
           && (Float.floatToIntBits(this.radius) == Float.floatToIntBits(that.radius()))
           && (this.action.equals(that.action()))
           && (this.title.equals(that.title()))
           && (this.summary.equals(that.summary()))
           && (this.ticker.equals(that.ticker()))
           && (this.extendedText.equals(that.extendedText()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme as the other value classes, with the
    // radius mixed in through its raw bit pattern, matching how equals compares it.
    int h = 1;
    h *= 1000003;
    h ^= this.geofencedRegionId.hashCode();
    h *= 1000003;
    h ^= this.centerCoordinates.hashCode();
    h *= 1000003;
    h ^= this.atdwRegion.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(this.radius);
    h *= 1000003;
    h ^= this.action.hashCode();
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= this.summary.hashCode();
    h *= 1000003;
    h ^= this.ticker.hashCode();
    h *= 1000003;
    h ^= this.extendedText.hashCode();
    return h;
  }

}
