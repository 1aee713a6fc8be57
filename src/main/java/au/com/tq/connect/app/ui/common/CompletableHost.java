/*
 * Callback a host implements to receive an arbitrary result object on completion.
 */
package au.com.tq.connect.app.ui.common;

public interface CompletableHost {

    void onCompleted( Object result );
}
