/*
 * Holds a shared UTF-8 Charset constant; the class cannot be instantiated.
 */
package au.com.tq.connect.common.android.util;

import java.nio.charset.Charset;

public final class Charsets {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private Charsets() {
        throw new IllegalStateException();
    }
}
