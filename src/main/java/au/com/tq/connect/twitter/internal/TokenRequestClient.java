/*
 * Wraps another Retrofit client so that every request it executes carries a bearer Authorization
 * header. On the first execute, the consumer key and secret are joined by a colon, base64-encoded,
 * and sent as Basic credentials with the client_credentials grant. The returned access token is
 * cached in bearerToken and reused by every later call. The lock serialises that first fetch so
 * concurrent callers don't each request a token.
 */
package au.com.tq.connect.twitter.internal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okio.ByteString;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;

public class TokenRequestClient implements Client {

  private final Client wrappedClient;
  private final TokenService tokenService;
  private final String authorization;

  private Lock tokenRequestLock = new ReentrantLock();
  private String bearerToken;


  public TokenRequestClient(Client client, TokenService tokenService, String twitterConsumerKey, String twitterConsumerSecret) {
    wrappedClient = client;
    this.tokenService = tokenService;
    try {
      // Each part is URL-encoded before joining, so a colon inside the key or secret cannot be
      // mistaken for the separator.
      authorization = ByteString.encodeUtf8(URLEncoder.encode(twitterConsumerKey, "UTF-8") + ":" + URLEncoder.encode(twitterConsumerSecret, "UTF-8")).base64();
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }


  @Override
  public Response execute(Request request) throws IOException {
    try {
      tokenRequestLock.lock();
      // If the token call throws, bearerToken stays null, the lock is still released, and the next
      // execute retries the fetch.
      if (bearerToken == null) {
        BearerTokenResponse tokenResponse = tokenService.token("Basic " + authorization, "client_credentials");
        bearerToken = "Bearer " + tokenResponse.accessToken;
      }
    } finally {
      tokenRequestLock.unlock();
    }

    // add Bearer authorization header
    List<Header> headers = new ArrayList<Header>(request.getHeaders());
    // The header list is copied because the original request is left untouched and a new Request
    // is built from the copy.
    headers.add(new Header("Authorization", bearerToken));

    Request authenticated = new Request(request.getMethod(), request.getUrl(), headers, request.getBody());
    return wrappedClient.execute(authenticated);
  }
}
