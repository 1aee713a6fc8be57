// Stand-in for the YouTube Android Player API: YouTubeIntents.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {
    private YouTubeIntents() {
    }

    /** True when some activity on the device opens a YouTube watch URL. */
    public static boolean canResolvePlayVideoIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(YouTubeStandalonePlayer.WATCH_URL));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
