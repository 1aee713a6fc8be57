/*
 * Declares calls to attach and detach fragments that receive activity results.
 */
package au.com.tq.connect.app.ui.common;

import android.support.v4.app.Fragment;

public interface ActivityResultForwarder {

    void attachFragmentForResult(Fragment fragment );

    void detachFragmentForResult( Fragment fragment );
}
