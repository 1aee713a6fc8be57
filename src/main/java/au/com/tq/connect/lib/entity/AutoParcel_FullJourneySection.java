/*
 * Pairs a journey section's basic detail with its media list, with value-based equality, hashing
 * and toString. Both parts are required, so equals and hashCode use them without null checks.
 */
package au.com.tq.connect.lib.entity;

import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.db.entity.ProductMedia;

import java.util.List;

final class AutoParcel_FullJourneySection extends FullJourneySection {
  
  private final JourneySection basicDetail;
  private final List<ProductMedia> media;
  
  AutoParcel_FullJourneySection(
      JourneySection basicDetail, 
      List<ProductMedia> media) {
    // Rejecting null here is what lets equals and hashCode dereference both fields directly; the
    // list is stored as passed, so later changes to it show through media() and alter equality and
    // the hash.
    if (basicDetail == null) {
      throw new NullPointerException("Null basicDetail");
    }
    this.basicDetail = basicDetail;
    if (media == null) {
      throw new NullPointerException("Null media");
    }
    this.media = media;
  }
  
  @Override
  public JourneySection basicDetail() {
    return basicDetail;
  }
  
  @Override
  public List<ProductMedia> media() {
    return media;
  }
  
  @Override
  public String toString() {
    return "FullJourneySection{"
        + "basicDetail=" + basicDetail + ", "
        + "media=" + media
        + "}";
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FullJourneySection) {
      FullJourneySection that = (FullJourneySection) o;
      return (this.basicDetail.equals(that.basicDetail()))
           && (this.media.equals(that.media()));
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.basicDetail.hashCode();
    h *= 1000003;
    h ^= this.media.hashCode();
    return h;
  }
  
}
