/*
 * One contact channel of a product: attributeIdCommunication holds the kind of channel,
 * communicationDetail the number or address, with optional ISD and area codes stored separately.
 */
package au.com.tq.connect.atdw.entity;

/**
 * ATDW Communication details
 * 
 * @see au.com.tq.connect.atdw.entity.ProductDetail
 */
public final class Communication {

    /**
     * Known channel ids for phone, mobile, email and URL enquiries; each is ten characters long.
     */
    public static final String ATTRIBUTE_ID_PHONE_ENQUIRY = "CAPHENQUIR";
    public static final String ATTRIBUTE_ID_MOBILE_ENQUIRY = "CAMBENQUIR";
    public static final String ATTRIBUTE_ID_EMAIL_ENQUIRY = "CAEMENQUIR";
    public static final String ATTRIBUTE_ID_URL_ENQUIRY = "CAURENQUIR";

    public final String attributeIdCommunication = null;
    public final String communicationAreaCode = null;
    public final String communicationDetail = null;
    public final String communicationIsdCode = null;

}
