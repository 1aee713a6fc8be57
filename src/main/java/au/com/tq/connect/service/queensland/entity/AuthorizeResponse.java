/*
 * Holds the token response from the Authorize endpoint; Gson fills each field from the snake case
 * or dot-prefixed key named in its annotation.
 */
package au.com.tq.connect.service.queensland.entity;

import com.google.gson.annotations.SerializedName;

public final class AuthorizeResponse {

    @SerializedName("access_token")
    public String accessToken;
    @SerializedName(".expires")
    public String expires;
    /**
     * Boxed Long, so it stays null when the key is absent.
     */
    @SerializedName("expires_in")
    public Long expiresIn;
    @SerializedName(".issued")
    public String issued;
    @SerializedName("token_type")
    public String tokenType;
}
