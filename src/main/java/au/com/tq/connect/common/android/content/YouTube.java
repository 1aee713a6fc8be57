package au.com.tq.connect.common.android.content;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility methods for YouTube video links
 */
public final class YouTube {

	/**
	 * Video pages (youtube.com/watch?v=ID, with the v parameter anywhere in the query), embed and
	 * /v/ links, and youtu.be short links, with or without scheme, www. or m.; group 1 is the id.
	 */
	private static final Pattern VIDEO_URL = Pattern.compile(
			"^(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:[^#]*&)?v=|embed/|v/)|youtu\\.be/)([\\w-]+)",
			Pattern.CASE_INSENSITIVE);

	private YouTube() {
		// Throwing also stops instances being made through reflection.
		throw new IllegalStateException();
	}

	/**
	 * True when getVideoId finds an id in the URL. A null URL is not a video.
	 */
	public static boolean isYouTubeVideo(final String url) {
		return getVideoId(url) != null;
	}

	/**
	 * The video id of a YouTube video URL, or null when the URL is not one.
	 */
	public static String getVideoId(final String url) {
		if (url == null) {
			return null;
		}
		final Matcher matcher = VIDEO_URL.matcher(url.trim());
		return matcher.find() ? matcher.group(1) : null;
	}

	public static String getVideoUrl(final String videoId) {
		return String.format("https://www.youtube.com/watch?v=%s", videoId);
	}
}
