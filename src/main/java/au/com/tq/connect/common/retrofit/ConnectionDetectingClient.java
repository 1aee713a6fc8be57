/*
 * Wraps another Retrofit client and refuses each request up front when the device reports no
 * network connection, throwing NetworkUnavailableException before the wrapped client is called.
 */
package au.com.tq.connect.common.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;

import au.com.tq.connect.common.android.util.ConnectivityUtil;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

public final class ConnectionDetectingClient implements Client {
  private final Client actual;
  private final ConnectivityManager connectivityManager;

  public ConnectionDetectingClient(Context context, Client actual) {
    this.actual = actual;
    connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  @Override public Response execute(Request request) throws IOException {
    // Checked on every request, so connectivity changes after construction are picked up.
    if (!ConnectivityUtil.isNetworkConnected(connectivityManager)) {
      throw new NetworkUnavailableException();
    }
    return actual.execute(request);
  }
}
