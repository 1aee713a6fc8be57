package au.com.tq.connect.common.android.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Utility methods for building common intents
 */
public final class Intents {

	private Intents() {
		// Throwing also stops instances being made through reflection.
		throw new IllegalStateException();
	}

	/**
	 * True when some activity on the device can handle the intent.
	 */
	public static boolean canStartActivity(final Intent intent, final Context context) {
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	/**
	 * Views the URL in whichever app handles it, usually the browser.
	 */
	public static Intent createUrlIntent(final String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * With dial true the dialler opens with the number filled in and the user places the call;
	 * with dial false the call is placed at once, which needs the CALL_PHONE permission.
	 */
	public static Intent createTelIntent(final String number, final boolean dial) {
		return new Intent(dial ? Intent.ACTION_DIAL : Intent.ACTION_CALL, Uri.parse("tel:" + number));
	}

	/**
	 * Plain text for ACTION_SEND. Either value may be null; a null extra is left empty by the
	 * receiving app.
	 */
	public static Intent createShareTextIntent(final String subject, final String text) {
		return new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, text);
	}

	/**
	 * One image for ACTION_SEND, given as a stream, with an optional text and subject.
	 */
	public static Intent createShareImageIntent(final String mimeType, final Uri image, final String text,
			final String subject) {
		return new Intent(Intent.ACTION_SEND)
				.setType(mimeType)
				.putExtra(Intent.EXTRA_STREAM, image)
				.putExtra(Intent.EXTRA_TEXT, text)
				.putExtra(Intent.EXTRA_SUBJECT, subject);
	}

	/**
	 * Opens the tweet in the Twitter app when it is installed. Otherwise the URL is opened, or the
	 * tweet's page when the URL is null or empty.
	 */
	public static Intent createTwitterTweetIntent(final Context context, final long statusId, final String url,
			final String screenName) {
		final Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://status?status_id=" + statusId));
		if (canStartActivity(appIntent, context)) {
			return appIntent;
		}
		return createUrlIntent(!TextUtils.isEmpty(url) ? url : Twitter.twitterTweetUrl(screenName, statusId));
	}
}
