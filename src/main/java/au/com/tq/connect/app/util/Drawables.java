/*
 * Decodes a drawable resource id into a Bitmap through BitmapFactory.decodeResource, which returns
 * null when the resource can't be decoded.
 */
package au.com.tq.connect.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Drawables {
    public static Bitmap getAssetImage(Context context, int res) {
        Resources resources = context.getResources();
        return BitmapFactory.decodeResource(resources, res);
    }
}
