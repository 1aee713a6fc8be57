/*
 * String helpers that join the non-empty parts with a separator, encode spaces in URLs and pad a
 * string on the right to a fixed width.
 */
package au.com.tq.connect.common.android.util;

import android.text.TextUtils;

import java.util.Collection;

public final class Strings {

    /**
     * A null collection gives an empty string; otherwise the collection is copied to an array and
     * handed to the varargs form.
     */
    public static String concat(String separator, Collection<String> components) {
        return components == null ? ""
                : concat(separator, components.toArray(new String[components.size()]));
    }

    /**
     * For example, concat(", ", "a", "", null, "b") gives "a, b", and a null array gives an empty
     * string.
     */
    public static String concat(String separator, String... components) {
        String s;
        if (components == null) {
            s = "";
        } else {
            StringBuilder sb = new StringBuilder(components.length * 2);
            for (int idx = 0; idx < components.length; idx++) {
                String component = components[idx];
                if (!TextUtils.isEmpty(component)) {
                    // separator only between non-empty components
                    if (sb.length() > 0) {
                        sb.append(separator);
                    }
                    sb.append(components[idx]);
                }
            }
            s = sb.toString();
        }
        return s;
    }

    public static String encodeSpacesInUrl(String url) {
        return url.replace(" ", "%20");
    }

    public static String padRight(String s, int n) {
        // Builds a format such as %1$-5s, so padRight("ab", 5) gives "ab" followed by three
        // spaces; a longer string is not cut.
        return String.format("%1$-" + n + "s", s);
    }

    private Strings() {
        throw new IllegalStateException("No instances");
    }
}
