package au.com.tq.connect.twitter.internal;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Application-only authentication: exchanges the Basic consumer credentials for a bearer token.
 * It is called on the bare endpoint, without the "/1.1" API prefix.
 */
public interface TokenService {
    @FormUrlEncoded
    @POST("/oauth2/token")
    BearerTokenResponse token(@Header("Authorization") String authorization, @Field("grant_type") String grantType);
}
