/*
 * Parses int and long values from strings. It returns null instead of throwing when the text is
 * null, empty, the word null in any case, or not a valid number.
 */
package au.com.tq.connect.common.android.util;

public class Numbers {

    public static Integer tryParseInt(String intString) {
        Integer integer = null;

        // For example, "42" gives 42, while "NULL", "4.2" and an out-of-range value all give null.
        if (intString != null && !intString.isEmpty() && !"null".equalsIgnoreCase(intString)) {
            try {
                integer = Integer.parseInt(intString);
            } catch (NumberFormatException e) {
                integer = null;
            }
        }

        return integer;
    }

    public static Long tryParseLong(String longString) {
        Long l = null;

        if (longString != null && !longString.isEmpty() && !"null".equalsIgnoreCase(longString)) {
            try {
                l = Long.parseLong(longString);
            } catch (NumberFormatException e) {
                l = null;
            }
        }

        return l;
    }

    private Numbers() {
        throw new IllegalStateException("No instances");
    }
}
