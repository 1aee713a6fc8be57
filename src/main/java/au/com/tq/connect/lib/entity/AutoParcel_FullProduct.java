/*
 * Groups one product's basic record with its related lists (internet points, links, addresses,
 * media, communications, classifications, tips), its metadata and an optional journey with its
 * sections. The constructor requires the first nine parts to be non-null, while journey and
 * journeySections may be null. equals and hashCode rely on that split, dereferencing the required
 * parts directly and guarding only the optional two. Lists are stored as passed, so later changes
 * to them change this object's equality and hash.
 */
package au.com.tq.connect.lib.entity;

import au.com.tq.connect.lib.db.entity.Journey;
import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.db.entity.ProductAddress;
import au.com.tq.connect.lib.db.entity.ProductClassification;
import au.com.tq.connect.lib.db.entity.ProductCommunication;
import au.com.tq.connect.lib.db.entity.ProductInternetPoint;
import au.com.tq.connect.lib.db.entity.ProductLink;
import au.com.tq.connect.lib.db.entity.ProductMedia;
import au.com.tq.connect.lib.db.entity.ProductMetadata;
import au.com.tq.connect.lib.db.entity.ProductTip;

import java.util.List;

final class AutoParcel_FullProduct extends FullProduct {
  
  private final Product basicProduct;
  private final List<ProductInternetPoint> productInternetPoints;
  private final List<ProductLink> links;
  private final List<ProductAddress> addresses;
  private final List<ProductMedia> media;
  private final List<ProductCommunication> communications;
  private final List<ProductClassification> classifications;
  private final List<ProductTip> tips;
  private final ProductMetadata metadata;
  private final Journey journey;
  private final List<JourneySection> journeySections;
  
  AutoParcel_FullProduct(
      Product basicProduct, 
      List<ProductInternetPoint> productInternetPoints, 
      List<ProductLink> links, 
      List<ProductAddress> addresses, 
      List<ProductMedia> media, 
      List<ProductCommunication> communications, 
      List<ProductClassification> classifications, 
      List<ProductTip> tips, 
      ProductMetadata metadata, 
      Journey journey, 
      List<JourneySection> journeySections) {
    // Checks run in parameter order and the first null argument found names the exception, so a
    // call with both links and tips null reports links.
    if (basicProduct == null) {
      throw new NullPointerException("Null basicProduct");
    }
    this.basicProduct = basicProduct;
    if (productInternetPoints == null) {
      throw new NullPointerException("Null productInternetPoints");
    }
    this.productInternetPoints = productInternetPoints;
    if (links == null) {
      throw new NullPointerException("Null links");
    }
    this.links = links;
    if (addresses == null) {
      throw new NullPointerException("Null addresses");
    }
    this.addresses = addresses;
    if (media == null) {
      throw new NullPointerException("Null media");
    }
    this.media = media;
    if (communications == null) {
      throw new NullPointerException("Null communications");
    }
    this.communications = communications;
    if (classifications == null) {
      throw new NullPointerException("Null classifications");
    }
    this.classifications = classifications;
    if (tips == null) {
      throw new NullPointerException("Null tips");
    }
    this.tips = tips;
    if (metadata == null) {
      throw new NullPointerException("Null metadata");
    }
    this.metadata = metadata;
    // These two are left unchecked, so journey() and journeySections() may return null while every
    // other accessor returns a non-null value.
    this.journey = journey;
    this.journeySections = journeySections;
  }
  
  @Override
  public Product basicProduct() {
    return basicProduct;
  }
  
  @Override
  public List<ProductInternetPoint> productInternetPoints() {
    return productInternetPoints;
  }
  
  @Override
  public List<ProductLink> links() {
    return links;
  }
  
  @Override
  public List<ProductAddress> addresses() {
    return addresses;
  }
  
  @Override
  public List<ProductMedia> media() {
    return media;
  }
  
  @Override
  public List<ProductCommunication> communications() {
    return communications;
  }
  
  @Override
  public List<ProductClassification> classifications() {
    return classifications;
  }
  
  @Override
  public List<ProductTip> tips() {
    return tips;
  }
  
  @Override
  public ProductMetadata metadata() {
    return metadata;
  }
  
  @Override
  public Journey journey() {
    return journey;
  }
  
  @Override
  public List<JourneySection> journeySections() {
    return journeySections;
  }
  
  @Override
  public String toString() {
    // Nested lists print through their own toString, so the output grows with every media item,
    // tip and section held.
    return "FullProduct{"
        + "basicProduct=" + basicProduct + ", "
        + "productInternetPoints=" + productInternetPoints + ", "
        + "links=" + links + ", "
        + "addresses=" + addresses + ", "
        + "media=" + media + ", "
        + "communications=" + communications + ", "
        + "classifications=" + classifications + ", "
        + "tips=" + tips + ", "
        + "metadata=" + metadata + ", "
        + "journey=" + journey + ", "
        + "journeySections=" + journeySections
        + "}";
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any FullProduct and reads the other side through its accessors; the nine required
    // fields use plain equals, and the last two treat null as equal only to null.
    if (o instanceof FullProduct) {
      FullProduct that = (FullProduct) o;
      // List.equals compares element by element in order, so two products holding the same media
      // in a different order are not equal.
      return (this.basicProduct.equals(that.basicProduct()))
           && (this.productInternetPoints.equals(that.productInternetPoints()))
           && (this.links.equals(that.links()))
           && (this.addresses.equals(that.addresses()))
           && (this.media.equals(that.media()))
           && (this.communications.equals(that.communications()))
           && (this.classifications.equals(that.classifications()))
           && (this.tips.equals(that.tips()))
           && (this.metadata.equals(that.metadata()))
           && ((this.journey == null) ? (that.journey() == null) : this.journey.equals(that.journey()))
           && ((this.journeySections == null) ? (that.journeySections() == null) : this.journeySections.equals(that.journeySections()));
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field's hash, in the same field order as
    // equals; a change to either method must be matched in the other so equal objects keep equal
    // hashes.
    int h = 1;
    h *= 1000003;
    h ^= this.basicProduct.hashCode();
    h *= 1000003;
    h ^= this.productInternetPoints.hashCode();
    h *= 1000003;
    h ^= this.links.hashCode();
    h *= 1000003;
    h ^= this.addresses.hashCode();
    h *= 1000003;
    h ^= this.media.hashCode();
    h *= 1000003;
    h ^= this.communications.hashCode();
    h *= 1000003;
    h ^= this.classifications.hashCode();
    h *= 1000003;
    h ^= this.tips.hashCode();
    h *= 1000003;
    h ^= this.metadata.hashCode();
    h *= 1000003;
    // A null journey contributes 0, the same as a journey whose own hash is 0, so the two can
    // collide in the hash, though equals still tells them apart.
    h ^= (journey == null) ? 0 : this.journey.hashCode();
    h *= 1000003;
    h ^= (journeySections == null) ? 0 : this.journeySections.hashCode();
    return h;
  }
  
}
