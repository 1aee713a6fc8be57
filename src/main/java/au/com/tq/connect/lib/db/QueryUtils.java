package au.com.tq.connect.lib.db;

import android.database.DatabaseUtils;

import au.com.tq.connect.common.android.util.Lists;
import au.com.tq.connect.common.android.util.Strings;

import java.util.List;

import rx.functions.Func1;

public final class QueryUtils {

    /**
     * Constructs a comma separated string of escaped values
     *
     * @param list list of objects to get values from
     * @param <T>  type of the objects in the list
     * @return comma separated string of escaped values
     */
    public static <T> String listToEscapedValues(List<T> list) {
        if (list == null) {
            return "";
        }

        return Strings.concat(",", Lists.map(list, new Func1<T, String>() {
            @Override
            public String call(T s) {
                return DatabaseUtils.sqlEscapeString(s.toString());
            }
        }));
    }


    /**
     * Converts a boolean into string of either '0' or '1'
     *
     * @param value boolean value to convert to sql string
     * @return {@code '0'} or {@code '1'}
     */
    public static String booleanValue(boolean value) {
        // SQLite has no boolean type and stores booleans as the integers 0 and 1.
        return value ? "1" : "0";
    }

    /**
     * Static helpers only; even reflection cannot create an instance.
     */
    private QueryUtils() {
        throw new IllegalStateException("No instances");
    }
}
