/*
 * Search criteria for products: a category set, an int of options, free text, a region, map
 * bounds, a bookmark flag, the string isTipProductForProductAtdwId and a providesTips flag, with
 * value-based equality, hashing and Parcelable support. All fields are final, every field except
 * options may be null, and nothing is checked at construction. CREATOR rebuilds an instance
 * through the private Parcel constructor, which must read the eight values in the order
 * writeToParcel writes them.
 */
package au.com.tq.connect.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Set;

final class AutoParcel_ProductFilter extends ProductFilter {
  
  /**
   * Android calls this to recreate a filter from a Parcel; newArray only allocates, leaving every
   * slot null.
   */
  public static final Parcelable.Creator<AutoParcel_ProductFilter> CREATOR = new Parcelable.Creator<AutoParcel_ProductFilter>() {
    @Override public AutoParcel_ProductFilter createFromParcel(Parcel in) {
      return new AutoParcel_ProductFilter(in);
    }
    @Override public AutoParcel_ProductFilter[] newArray(int size) {
      return new AutoParcel_ProductFilter[size];
    }
  };
  /**
   * Handed to every readValue so values that need a class lookup on read resolve through this
   * class's loader.
   */
  private static final ClassLoader CL = AutoParcel_ProductFilter.class.getClassLoader();
  /**
   * The set is stored as given, so a caller that later changes it also changes this filter's
   * equality and hash.
   */
  private final Set<String> categories;
  /**
   * The only primitive field; every other field uses a boxed or reference type and so may hold
   * null.
   */
  private final int options;
  private final String freeText;
  private final Region region;
  private final LatLngBounds inBounds;
  private final Boolean isBookmarked;
  private final String isTipProductForProductAtdwId;
  private final Boolean providesTips;
  
  AutoParcel_ProductFilter(
      Set<String> categories, 
      int options, 
      String freeText, 
      Region region, 
      LatLngBounds inBounds, 
      Boolean isBookmarked, 
      String isTipProductForProductAtdwId, 
      Boolean providesTips) {
    
    this.categories = categories;
    this.options = options;
    this.freeText = freeText;
    this.region = region;
    this.inBounds = inBounds;
    this.isBookmarked = isBookmarked;
    this.isTipProductForProductAtdwId = isTipProductForProductAtdwId;
    this.providesTips = providesTips;
  }
  
  @Override
  public Set<String> categories() {
    return categories;
  }
  
  @Override
  public int options() {
    return options;
  }
  
  @Override
  public String freeText() {
    return freeText;
  }
  
  @Override
  public Region region() {
    return region;
  }
  
  @Override
  public LatLngBounds inBounds() {
    return inBounds;
  }
  
  @Override
  public Boolean isBookmarked() {
    return isBookmarked;
  }
  
  @Override
  public String isTipProductForProductAtdwId() {
    return isTipProductForProductAtdwId;
  }
  
  @Override
  public Boolean providesTips() {
    return providesTips;
  }
  
  @Override
  public String toString() {
    return "ProductFilter{"
        + "categories=" + categories + ", "
        + "options=" + options + ", "
        + "freeText=" + freeText + ", "
        + "region=" + region + ", "
        + "inBounds=" + inBounds + ", "
        + "isBookmarked=" + isBookmarked + ", "
        + "isTipProductForProductAtdwId=" + isTipProductForProductAtdwId + ", "
        + "providesTips=" + providesTips
        + "}";
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProductFilter) {
      ProductFilter that = (ProductFilter) o;
      // Each nullable field is compared null-safely, with null matching only null and equals
      // deciding otherwise; Set.equals ignores order, so categories {a, b} and {b, a} match.
      return ((this.categories == null) ? (that.categories() == null) : this.categories.equals(that.categories()))
           && (this.options == that.options())
           && ((this.freeText == null) ? (that.freeText() == null) : this.freeText.equals(that.freeText()))
           && ((this.region == null) ? (that.region() == null) : this.region.equals(that.region()))
           && ((this.inBounds == null) ? (that.inBounds() == null) : this.inBounds.equals(that.inBounds()))
           && ((this.isBookmarked == null) ? (that.isBookmarked() == null) : this.isBookmarked.equals(that.isBookmarked()))
           && ((this.isTipProductForProductAtdwId == null) ? (that.isTipProductForProductAtdwId() == null) : this.isTipProductForProductAtdwId.equals(that.isTipProductForProductAtdwId()))
           && ((this.providesTips == null) ? (that.providesTips() == null) : this.providesTips.equals(that.providesTips()));
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Mixes fields in equals order with null as 0; equal category sets give equal hashes because
    // Set.hashCode sums element hashes whatever the order.
    int h = 1;
    h *= 1000003;
    h ^= (categories == null) ? 0 : this.categories.hashCode();
    h *= 1000003;
    h ^= this.options;
    h *= 1000003;
    h ^= (freeText == null) ? 0 : this.freeText.hashCode();
    h *= 1000003;
    h ^= (region == null) ? 0 : this.region.hashCode();
    h *= 1000003;
    h ^= (inBounds == null) ? 0 : this.inBounds.hashCode();
    h *= 1000003;
    h ^= (isBookmarked == null) ? 0 : this.isBookmarked.hashCode();
    h *= 1000003;
    h ^= (isTipProductForProductAtdwId == null) ? 0 : this.isTipProductForProductAtdwId.hashCode();
    h *= 1000003;
    h ^= (providesTips == null) ? 0 : this.providesTips.hashCode();
    return h;
  }
  
  /**
   * The casts assume each value was written by writeToParcel in exactly this order; options comes
   * back as an Integer because writeValue boxed it.
   */
  private AutoParcel_ProductFilter(Parcel in) {
    this(
      (Set<String>) in.readValue(CL),
      (Integer) in.readValue(CL),
      (String) in.readValue(CL),
      (Region) in.readValue(CL),
      (LatLngBounds) in.readValue(CL),
      (Boolean) in.readValue(CL),
      (String) in.readValue(CL),
      (Boolean) in.readValue(CL));
  }
  
  @Override
  public int describeContents() {
    // Returning 0 reports no special objects such as file descriptors in the parcelled contents.
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue tags each value with its runtime type, so categories, region and inBounds must be
    // of types it can write; the order here is the order the Parcel constructor reads back.
    dest.writeValue(categories);
    dest.writeValue(options);
    dest.writeValue(freeText);
    dest.writeValue(region);
    dest.writeValue(inBounds);
    dest.writeValue(isBookmarked);
    dest.writeValue(isTipProductForProductAtdwId);
    dest.writeValue(providesTips);
  }
  
}
