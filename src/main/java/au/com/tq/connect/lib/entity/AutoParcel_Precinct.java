/*
 * Value type for a precinct identified by an ATDW ID, a geofenced region ID and a region, placed
 * by center coordinates and a radius, and carrying text fields named action, title, summary,
 * ticker and extended text. The accessors return the fields as held. equals and hashCode cover all
 * eleven fields and call methods on each reference field directly, so they expect every one of
 * them to be set.
 */
package au.com.tq.connect.lib.entity;

import com.google.android.gms.maps.model.LatLng;

final class AutoParcel_Precinct extends Precinct {
  
  private String atdwId;
  private String geofencedRegionId;
  private String atdwRegion;
  private LatLng centerCoordinates;
  private String productName;
  /**
   * A float, so equals and hashCode work on its bit pattern through Float.floatToIntBits instead
   * of comparing with ==.
   */
  private float radius;
  private String action;
  private String title;
  private String summary;
  private String ticker;
  private String extendedText;
  
  @Override
  public String atdwId() {
    return atdwId;
  }
  
  @Override
  public String geofencedRegionId() {
    return geofencedRegionId;
  }
  
  @Override
  public String atdwRegion() {
    return atdwRegion;
  }
  
  @Override
  public LatLng centerCoordinates() {
    return centerCoordinates;
  }
  
  @Override
  public String productName() {
    return productName;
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
    // The radius prints through float-to-string conversion and the center through LatLng's own
    // toString.
    return "Precinct{"
        + "atdwId=" + atdwId + ", "
        + "geofencedRegionId=" + geofencedRegionId + ", "
        + "atdwRegion=" + atdwRegion + ", "
        + "centerCoordinates=" + centerCoordinates + ", "
        + "productName=" + productName + ", "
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
    if (o instanceof Precinct) {
      Precinct that = (Precinct) o;
      // Radius is compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ, matching
      // how hashCode mixes the same bits.
      return (this.atdwId.equals(that.atdwId()))
           && (this.geofencedRegionId.equals(that.geofencedRegionId()))
           && (this.atdwRegion.equals(that.atdwRegion()))
           && (this.centerCoordinates.equals(that.centerCoordinates()))
           && (this.productName.equals(that.productName()))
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
    // Mixes fields in the same order as equals, each as h = h * 1000003 ^ fieldHash, with the
    // radius mixed in as its raw float bits, so a radius of 1.0f contributes 0x3f800000.
    int h = 1;
    h *= 1000003;
    h ^= this.atdwId.hashCode();
    h *= 1000003;
    h ^= this.geofencedRegionId.hashCode();
    h *= 1000003;
    h ^= this.atdwRegion.hashCode();
    h *= 1000003;
    h ^= this.centerCoordinates.hashCode();
    h *= 1000003;
    h ^= this.productName.hashCode();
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
