/*
 * Wraps the Tips array from the tips endpoint; the list is null if the key is absent.
 */
package au.com.tq.connect.service.vic.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TipsResponse {

    @SerializedName("Tips")
    public List<Tip> tips;
}
