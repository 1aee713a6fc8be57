/*
 * Value type for a drives filter's region name, trip type, optional distance option and route
 * type, with value-based equality, hashing and Parcelable support. Instances come from the
 * package-private constructor or are rebuilt from a Parcel by CREATOR. writeToParcel and the
 * Parcel constructor must handle the four fields in the same order, because each read consumes the
 * next written value.
 */
package au.com.tq.connect.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_DrivesFilter extends DrivesFilter {
  
  /**
   * Android calls this to rebuild a filter from a Parcel; newArray only allocates, leaving every
   * slot null.
   */
  public static final Parcelable.Creator<AutoParcel_DrivesFilter> CREATOR = new Parcelable.Creator<AutoParcel_DrivesFilter>() {
    @Override public AutoParcel_DrivesFilter createFromParcel(Parcel in) {
      return new AutoParcel_DrivesFilter(in);
    }
    @Override public AutoParcel_DrivesFilter[] newArray(int size) {
      return new AutoParcel_DrivesFilter[size];
    }
  };
  /**
   * Handed to every readValue so values that need a class lookup on read resolve through this
   * class's loader.
   */
  private static final ClassLoader CL = AutoParcel_DrivesFilter.class.getClassLoader();
  private final String atdwRegionName;
  private final int tripType;
  /**
   * Boxed, unlike tripType and routeType, so an absent distance option can be held as null.
   */
  private final Integer distanceOption;
  private final int routeType;
  
  AutoParcel_DrivesFilter(
      String atdwRegionName, 
      int tripType, 
      Integer distanceOption, 
      int routeType) {
    
    this.atdwRegionName = atdwRegionName;
    this.tripType = tripType;
    this.distanceOption = distanceOption;
    this.routeType = routeType;
  }
  
  @Override
  public String atdwRegionName() {
    return atdwRegionName;
  }
  
  @Override
  public int tripType() {
    return tripType;
  }
  
  @Override
  public Integer distanceOption() {
    return distanceOption;
  }
  
  @Override
  public int routeType() {
    return routeType;
  }
  
  @Override
  public String toString() {
    return "DrivesFilter{"
        + "atdwRegionName=" + atdwRegionName + ", "
        + "tripType=" + tripType + ", "
        + "distanceOption=" + distanceOption + ", "
        + "routeType=" + routeType
        + "}";
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through accessors against any DrivesFilter, so another subclass with the same
    // values counts as equal; only the two reference fields need null-safe checks.
    if (o instanceof DrivesFilter) {
      DrivesFilter that = (DrivesFilter) o;
      return ((this.atdwRegionName == null) ? (that.atdwRegionName() == null) : this.atdwRegionName.equals(that.atdwRegionName()))
           && (this.tripType == that.tripType())
           && ((this.distanceOption == null) ? (that.distanceOption() == null) : this.distanceOption.equals(that.distanceOption()))
           && (this.routeType == that.routeType());
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in its hash; with a null
    // region name the first step gives 1 * 1000003 ^ 0 = 1000003.
    int h = 1;
    h *= 1000003;
    h ^= (atdwRegionName == null) ? 0 : this.atdwRegionName.hashCode();
    h *= 1000003;
    h ^= this.tripType;
    h *= 1000003;
    h ^= (distanceOption == null) ? 0 : this.distanceOption.hashCode();
    h *= 1000003;
    h ^= this.routeType;
    return h;
  }
  
  /**
   * The int values come back as Integer because writeValue boxed them, and the delegating
   * constructor unboxes them.
   */
  private AutoParcel_DrivesFilter(Parcel in) {
    this(
      (String) in.readValue(CL),
      (Integer) in.readValue(CL),
      (Integer) in.readValue(CL),
      (Integer) in.readValue(CL));
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(atdwRegionName);
    dest.writeValue(tripType);
    dest.writeValue(distanceOption);
    dest.writeValue(routeType);
  }
  
}
