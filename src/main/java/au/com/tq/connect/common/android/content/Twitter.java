/*
 * Formats a tweet's web address from a screen name and a status id; a null id appears as the text
 * "null".
 */
package au.com.tq.connect.common.android.content;

/**
 * Utility methods for building Twitter links
 */
public final class Twitter {

	/**
	 * Throws so that even reflective construction fails.
	 */
	private Twitter() {
		throw new IllegalStateException();
	}

	public static String twitterTweetUrl(final String screenName, final Long statusId) {
		return String.format("http://twitter.com/%s/status/%s", screenName, statusId);
	}
}
