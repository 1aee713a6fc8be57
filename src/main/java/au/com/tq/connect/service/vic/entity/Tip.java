/*
 * One tip as decoded by Gson; Order sets its sort position, and two ATDW id keys link it to
 * products.
 */
package au.com.tq.connect.service.vic.entity;

import com.google.gson.annotations.SerializedName;

public class Tip {

    @SerializedName("Order")
    public int sortIndex;
    @SerializedName("Tip")
    public String text;
    @SerializedName("ATDWVicId")
    public String byProductAtdwId;
    @SerializedName("ATDWEventId")
    public String forProductAtdwId;
}
