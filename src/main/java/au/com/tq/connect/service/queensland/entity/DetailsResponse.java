/*
 * Holds the account details returned by the Account Details endpoint, with each field bound by
 * annotation to a capitalised JSON key such as FirstName.
 */
package au.com.tq.connect.service.queensland.entity;

import com.google.gson.annotations.SerializedName;

public class DetailsResponse {

    @SerializedName("Country")
    public String country;
    @SerializedName("DisplayName")
    public String displayName;
    @SerializedName("Email")
    public String email;
    @SerializedName("FirstName")
    public String firstName;
    @SerializedName("LastName")
    public String lastName;
    @SerializedName("State")
    public String state;
}
