package au.com.tq.connect.app.util;

import android.content.Context;
import android.util.TypedValue;

public final class Metrics {
    private Metrics() { }

    /**
     * Pixels for a size in dp on this display, truncated: 10dp at density 1.5 gives 15px.
     */
    public static int dipToPx(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The reverse of dipToPx, truncated: 100px at density 2 gives 50dp.
     */
    public static int pxToDip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }
}
