/*
 * Checked exception that carries the ConnectionResult of a failed Google API client connection as
 * a public field.
 */
package au.com.tq.connect.common.android.reactivex.location;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionException extends Exception {
    public final ConnectionResult connectionResult;

    public ConnectionException(ConnectionResult connectionResult) {
        this.connectionResult = connectionResult;
    }
}
