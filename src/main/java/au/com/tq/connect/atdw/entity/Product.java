package au.com.tq.connect.atdw.entity;

import au.com.tq.connect.common.gson.EscapeStringTypeAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * ATDW products connect on the ATLAS Live service use the following
 * definitions.
 * 
 * For Connect, we declare the (field), name and type of the entity.
 */
public final class Product {

    /**
     * Product is expired in ATDW's database
     */
    public static final String STATUS_EXPIRED = "EXPIRED";
    
    /**
     * Product is inactive
     */
    public static final String STATUS_INACTIVE = "INACTIVE";
    
    public final LocalDate startDate = null;
    public final LocalDate endDate = null;

    public final String productId = null;

    /**
     * Name and description pass through EscapeStringTypeAdapter; ProductDetail reads its own
     * copies without it.
     */
    @JsonAdapter(EscapeStringTypeAdapter.class)
    public final String productName = null;

    @JsonAdapter(EscapeStringTypeAdapter.class)
    public final String productDescription = null;
    
    /**
     * The feed key is productPixelURL; the annotation keeps the Java name independent of it.
     */
    @SerializedName("productPixelURL")
    public final String productPixelUrl = null;

    public final String productImage = null;

    public final String starRating = null;

    public final String status = null;

    @SerializedName("productCategoryId")
    public final String productCategory = null;

    /**
     * Contact and journey fields come from flat summary keys such as comms_ph, all kept as
     * strings.
     */
    @SerializedName("comms_ph")
    public final String phoneNumber = null;

    @SerializedName("comms_url")
    public final String websiteUrl = null;

    @SerializedName("comms_em")
    public final String emailAddress = null;

    @SerializedName("journey_unit")
    public final String journeyUnit = null;

    @SerializedName("journey_distance")
    public final String journeyDistance = null;

    @SerializedName("internet_points")
    public final List<InternetPointSummary> internetPoints = null;
    public final List<String> productClassifications = null;
    public final List<AddressSummary> addresses = null;


    public boolean isDeleted() {
        // EXPIRED and INACTIVE match in any letter case; a null status is never
        // deleted.
        return status != null && ( STATUS_EXPIRED.compareToIgnoreCase(status) == 0 || STATUS_INACTIVE.compareToIgnoreCase(status) == 0 );
    }
}
