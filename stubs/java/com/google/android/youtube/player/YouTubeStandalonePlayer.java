// Stand-in for the YouTube Android Player API: YouTubeStandalonePlayer, opening the video's watch URL.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {
    static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        if (activity == null || developerKey == null || videoId == null) {
            throw new NullPointerException("activity, developerKey and videoId must not be null");
        }
        // The key is only null-checked; the library's intent starts YouTube's player instead.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(WATCH_URL + Uri.encode(videoId)));
    }
}
