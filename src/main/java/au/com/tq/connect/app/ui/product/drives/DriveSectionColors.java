/*
 * Maps a drive section number to one of eight colours, parsed once when the class loads. The
 * section detail screen uses it to colour a route line.
 */
package au.com.tq.connect.app.ui.product.drives;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class DriveSectionColors
{
    /**
     * Range of 8 colours used to draw drive sections, repeated by section number.
     */
    private static List<Integer> colourRange = new ArrayList<>();
    static
    {
        colourRange.add(Color.parseColor("#157f4d"));
        colourRange.add(Color.parseColor("#f05b78"));
        colourRange.add(Color.parseColor("#01bdcf"));
        colourRange.add(Color.parseColor("#60489d"));
        colourRange.add(Color.parseColor("#be1e2d"));
        colourRange.add(Color.parseColor("#7dc242"));
        colourRange.add(Color.parseColor("#6d2b39"));
        colourRange.add(Color.parseColor("#00b6f1"));
    }

    public static int getColor(int sectionNumber) {
        // Section 9 gives 9 % 8 = 1, the second colour. A negative number gives a negative
        // remainder, and get throws.
        return colourRange.get(sectionNumber % colourRange.size());
    }
}
