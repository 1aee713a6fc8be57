/*
 * A shared Handler bound to the main looper, for posting work onto the main thread from any
 * thread.
 */
package au.com.tq.connect.common.android.util;

import android.os.Handler;
import android.os.Looper;

public final class Handlers {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Handlers() {
    }
}
