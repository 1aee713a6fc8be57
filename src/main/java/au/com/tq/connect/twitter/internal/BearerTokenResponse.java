/*
 * Carries the access token and type from the token request; TokenRequestClient reads only
 * accessToken.
 */
package au.com.tq.connect.twitter.internal;

public final class BearerTokenResponse {
  public final String accessToken = null;
  public final String tokenType = null;

}
