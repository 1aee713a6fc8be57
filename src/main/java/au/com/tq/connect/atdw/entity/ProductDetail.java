package au.com.tq.connect.atdw.entity;

import au.com.tq.connect.atdw.internal.FrequencyDateTypeAdapter;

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
public final class ProductDetail {
    
    public final String productId = null;
    public final String productName = null;
    /**
     * Unlike Product, no EscapeStringTypeAdapter is attached to name or description here.
     */
    public final String productDescription = null;
    
    /**
     * The key is productCategoryId, matching Product, so both classes expose productCategory.
     */
    @SerializedName("productCategoryId")
    public final String productCategory = null;

    public final List<Address> addresses = null;
    public final List<Multimedia> multimedia = null;
    public final List<ExternalSystem> externalSystems = null;
    public final List<InternetPointDetail> internetPoints = null;
    public final List<Communication> communication = null;
    public final List<Attribute> attributes = null;
    /**
     * Any list stays null when its key is absent, so check before iterating.
     */
    public final List<VerticalClassification> verticalClassifications = null;
    
    // Format: YYYY-MM-DD
    @JsonAdapter(FrequencyDateTypeAdapter.class)
    public final LocalDate frequencyEndDate = null;
    
    // Format: YYYY-MM-DD
    @JsonAdapter(FrequencyDateTypeAdapter.class)
    public final LocalDate frequencyStartDate = null;
    
    public final List<Service> services = null;
}
