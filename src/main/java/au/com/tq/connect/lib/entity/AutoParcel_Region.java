/*
 * Holds one region's fixed details as an immutable value: its names and ids, sort position,
 * social-media handles, descriptions, map centre, boundary points and two lists of featured
 * product ids. The constructor is the only way values get in, and it rejects a null for any of the
 * 17 fields, so the accessors, equals, hashCode and toString can use every field without null
 * checks. An instance travels between Android components as a Parcel. writeToParcel writes the
 * fields in a fixed order, and CREATOR rebuilds them through the private Parcel constructor, which
 * reads them back in that same order.
 */
package au.com.tq.connect.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

@SuppressWarnings("all")
final class AutoParcel_Region extends Region {
  /**
   * Android looks up this public static field by name to rebuild Region parcels. createFromParcel
   * hands the Parcel to the private constructor, and newArray only allocates an empty typed array
   * of the requested size.
   */
  public static final Parcelable.Creator<AutoParcel_Region> CREATOR = new Parcelable.Creator<AutoParcel_Region>() {
    @Override
    public AutoParcel_Region createFromParcel(Parcel in) {
      return new AutoParcel_Region(in);
    }

    @Override
    public AutoParcel_Region[] newArray(int size) {
      return new AutoParcel_Region[size];
    }
  };
  /**
   * Passed to every readValue call so that Parcelable values such as LatLng, including those
   * inside the boundary list, can be instantiated with this class's loader. It is looked up once
   * per class, not on each read.
   */
  private static final ClassLoader CL = AutoParcel_Region.class.getClassLoader();

  private final String displayName;
  private final String teqRegionId;
  private final Integer sortIndex;
  private final String atdwRegionName;
  private final String blogTag;
  private final String youTubePlaylistId;
  private final Long instagramId;
  private final String hashtag;
  private final String twitterAccount;
  private final LatLng centerCoordinates;
  private final String myTripDescription;
  private final String exploreDescriptionStart;
  private final String exploreDescriptionEnd;
  /**
   * This list, like the two product-id lists below, is stored and returned by reference rather
   * than copied. Changing the list through the accessor therefore changes this object's equals and
   * hashCode results.
   */
  private final ArrayList<LatLng> regionBoundary;
  private final ArrayList<String> featuredAtdwProductIdsGroup1;
  private final ArrayList<String> featuredAtdwProductIdsGroup2;
  private final String indexingLink;

  /**
   * Fields are checked and assigned in parameter order, and the first null argument throws a
   * NullPointerException whose message names that field, so no partly built instance escapes. The
   * Parcel constructor also goes through here, which means a null read from a parcel fails in the
   * same way.
   */
  AutoParcel_Region(
      String displayName,
      String teqRegionId,
      Integer sortIndex,
      String atdwRegionName,
      String blogTag,
      String youTubePlaylistId,
      Long instagramId,
      String hashtag,
      String twitterAccount,
      LatLng centerCoordinates,
      String myTripDescription,
      String exploreDescriptionStart,
      String exploreDescriptionEnd,
      ArrayList<LatLng> regionBoundary,
      ArrayList<String> featuredAtdwProductIdsGroup1,
      ArrayList<String> featuredAtdwProductIdsGroup2,
      String indexingLink) {
    if (displayName == null) {
      throw new NullPointerException("Null displayName");
    }
    this.displayName = displayName;
    if (teqRegionId == null) {
      throw new NullPointerException("Null teqRegionId");
    }
    this.teqRegionId = teqRegionId;
    if (sortIndex == null) {
      throw new NullPointerException("Null sortIndex");
    }
    this.sortIndex = sortIndex;
    if (atdwRegionName == null) {
      throw new NullPointerException("Null atdwRegionName");
    }
    this.atdwRegionName = atdwRegionName;
    if (blogTag == null) {
      throw new NullPointerException("Null blogTag");
    }
    this.blogTag = blogTag;
    if (youTubePlaylistId == null) {
      throw new NullPointerException("Null youTubePlaylistId");
    }
    this.youTubePlaylistId = youTubePlaylistId;
    if (instagramId == null) {
      throw new NullPointerException("Null instagramId");
    }
    this.instagramId = instagramId;
    if (hashtag == null) {
      throw new NullPointerException("Null hashtag");
    }
    this.hashtag = hashtag;
    if (twitterAccount == null) {
      throw new NullPointerException("Null twitterAccount");
    }
    this.twitterAccount = twitterAccount;
    if (centerCoordinates == null) {
      throw new NullPointerException("Null centerCoordinates");
    }
    this.centerCoordinates = centerCoordinates;
    if (myTripDescription == null) {
      throw new NullPointerException("Null myTripDescription");
    }
    this.myTripDescription = myTripDescription;
    if (exploreDescriptionStart == null) {
      throw new NullPointerException("Null exploreDescriptionStart");
    }
    this.exploreDescriptionStart = exploreDescriptionStart;
    if (exploreDescriptionEnd == null) {
      throw new NullPointerException("Null exploreDescriptionEnd");
    }
    this.exploreDescriptionEnd = exploreDescriptionEnd;
    if (regionBoundary == null) {
      throw new NullPointerException("Null regionBoundary");
    }
    this.regionBoundary = regionBoundary;
    if (featuredAtdwProductIdsGroup1 == null) {
      throw new NullPointerException("Null featuredAtdwProductIdsGroup1");
    }
    this.featuredAtdwProductIdsGroup1 = featuredAtdwProductIdsGroup1;
    if (featuredAtdwProductIdsGroup2 == null) {
      throw new NullPointerException("Null featuredAtdwProductIdsGroup2");
    }
    this.featuredAtdwProductIdsGroup2 = featuredAtdwProductIdsGroup2;
    if (indexingLink == null) {
      throw new NullPointerException("Null indexingLink");
    }
    this.indexingLink = indexingLink;
  }

  @Override
  public String displayName() {
    return displayName;
  }

  @Override
  public String teqRegionId() {
    return teqRegionId;
  }

  @Override
  public Integer sortIndex() {
    return sortIndex;
  }

  @Override
  public String atdwRegionName() {
    return atdwRegionName;
  }

  @Override
  public String blogTag() {
    return blogTag;
  }

  @Override
  public String youTubePlaylistId() {
    return youTubePlaylistId;
  }

  @Override
  public Long instagramId() {
    return instagramId;
  }

  @Override
  public String hashtag() {
    return hashtag;
  }

  @Override
  public String twitterAccount() {
    return twitterAccount;
  }

  @Override
  public LatLng centerCoordinates() {
    return centerCoordinates;
  }

  @Override
  public String myTripDescription() {
    return myTripDescription;
  }

  @Override
  public String exploreDescriptionStart() {
    return exploreDescriptionStart;
  }

  @Override
  public String exploreDescriptionEnd() {
    return exploreDescriptionEnd;
  }

  @Override
  public ArrayList<LatLng> regionBoundary() {
    return regionBoundary;
  }

  @Override
  public ArrayList<String> featuredAtdwProductIdsGroup1() {
    return featuredAtdwProductIdsGroup1;
  }

  @Override
  public ArrayList<String> featuredAtdwProductIdsGroup2() {
    return featuredAtdwProductIdsGroup2;
  }

  @Override
  public String indexingLink() {
    return indexingLink;
  }

  @Override
  public String toString() {
    // Includes all 17 fields in declaration order. Lists and LatLng values print through their own
    // toString, so a long boundary list makes this string long.
    return "Region{"
        + "displayName=" + displayName + ", "
        + "teqRegionId=" + teqRegionId + ", "
        + "sortIndex=" + sortIndex + ", "
        + "atdwRegionName=" + atdwRegionName + ", "
        + "blogTag=" + blogTag + ", "
        + "youTubePlaylistId=" + youTubePlaylistId + ", "
        + "instagramId=" + instagramId + ", "
        + "hashtag=" + hashtag + ", "
        + "twitterAccount=" + twitterAccount + ", "
        + "centerCoordinates=" + centerCoordinates + ", "
        + "myTripDescription=" + myTripDescription + ", "
        + "exploreDescriptionStart=" + exploreDescriptionStart + ", "
        + "exploreDescriptionEnd=" + exploreDescriptionEnd + ", "
        + "regionBoundary=" + regionBoundary + ", "
        + "featuredAtdwProductIdsGroup1=" + featuredAtdwProductIdsGroup1 + ", "
        + "featuredAtdwProductIdsGroup2=" + featuredAtdwProductIdsGroup2 + ", "
        + "indexingLink=" + indexingLink
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any Region counts as a candidate, not just this class, and the other side's values are read
    // through its accessors. The comparison stops at the first field that differs.
    if (o instanceof Region) {
      Region that = (Region) o;
      // The left-hand fields are never null because of the constructor checks. A null returned by
      // the other Region's accessor simply makes that equals call return false.
      return (this.displayName.equals(that.displayName()))
           && (this.teqRegionId.equals(that.teqRegionId()))
           && (this.sortIndex.equals(that.sortIndex()))
           && (this.atdwRegionName.equals(that.atdwRegionName()))
           && (this.blogTag.equals(that.blogTag()))
           && (this.youTubePlaylistId.equals(that.youTubePlaylistId()))
           && (this.instagramId.equals(that.instagramId()))
           && (this.hashtag.equals(that.hashtag()))
           && (this.twitterAccount.equals(that.twitterAccount()))
           && (this.centerCoordinates.equals(that.centerCoordinates()))
           && (this.myTripDescription.equals(that.myTripDescription()))
           && (this.exploreDescriptionStart.equals(that.exploreDescriptionStart()))
           && (this.exploreDescriptionEnd.equals(that.exploreDescriptionEnd()))
           && (this.regionBoundary.equals(that.regionBoundary()))
           && (this.featuredAtdwProductIdsGroup1.equals(that.featuredAtdwProductIdsGroup1()))
           && (this.featuredAtdwProductIdsGroup2.equals(that.featuredAtdwProductIdsGroup2()))
           && (this.indexingLink.equals(that.indexingLink()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, and for each field multiplies by 1000003 and then XORs in that field's hash,
    // with int overflow wrapping silently. With one field the result would be 1000003 ^
    // displayName.hashCode(). Field order changes the result, and the field set matches equals, so
    // equal Regions of this class hash alike.
    int h = 1;
    h *= 1000003;
    h ^= this.displayName.hashCode();
    h *= 1000003;
    h ^= this.teqRegionId.hashCode();
    h *= 1000003;
    h ^= this.sortIndex.hashCode();
    h *= 1000003;
    h ^= this.atdwRegionName.hashCode();
    h *= 1000003;
    h ^= this.blogTag.hashCode();
    h *= 1000003;
    h ^= this.youTubePlaylistId.hashCode();
    h *= 1000003;
    h ^= this.instagramId.hashCode();
    h *= 1000003;
    h ^= this.hashtag.hashCode();
    h *= 1000003;
    h ^= this.twitterAccount.hashCode();
    h *= 1000003;
    h ^= this.centerCoordinates.hashCode();
    h *= 1000003;
    h ^= this.myTripDescription.hashCode();
    h *= 1000003;
    h ^= this.exploreDescriptionStart.hashCode();
    h *= 1000003;
    h ^= this.exploreDescriptionEnd.hashCode();
    h *= 1000003;
    h ^= this.regionBoundary.hashCode();
    h *= 1000003;
    h ^= this.featuredAtdwProductIdsGroup1.hashCode();
    h *= 1000003;
    h ^= this.featuredAtdwProductIdsGroup2.hashCode();
    h *= 1000003;
    h ^= this.indexingLink.hashCode();
    return h;
  }

  /**
   * Reads exactly 17 values in the order writeToParcel wrote them. Adding, removing or reordering
   * a field on only one side shifts every later read onto the wrong value, and the unchecked casts
   * would then fail or mislabel data.
   */
  private AutoParcel_Region(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (Integer) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (Long) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (LatLng) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (ArrayList<LatLng>) in.readValue(CL),
        (ArrayList<String>) in.readValue(CL),
        (ArrayList<String>) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue stores a type tag with each value so that readValue can restore the right class.
    // The order of these calls is the wire format that the Parcel constructor depends on.
    dest.writeValue(displayName);
    dest.writeValue(teqRegionId);
    dest.writeValue(sortIndex);
    dest.writeValue(atdwRegionName);
    dest.writeValue(blogTag);
    dest.writeValue(youTubePlaylistId);
    dest.writeValue(instagramId);
    dest.writeValue(hashtag);
    dest.writeValue(twitterAccount);
    dest.writeValue(centerCoordinates);
    dest.writeValue(myTripDescription);
    dest.writeValue(exploreDescriptionStart);
    dest.writeValue(exploreDescriptionEnd);
    dest.writeValue(regionBoundary);
    dest.writeValue(featuredAtdwProductIdsGroup1);
    dest.writeValue(featuredAtdwProductIdsGroup2);
    dest.writeValue(indexingLink);
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no file descriptors.
    return 0;
  }

}
