package au.com.tq.connect.atdw.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

/**
 * A wrapper {@link Client} which rewrites a "UTF-16" charset in the
 * Content-Type of responses to "UTF-16LE".
 *
 */
public final class CharsetRewritingClient implements Client {

	private final Client wrappedClient;

	/**
	 * Create a client wrapping an existing one.
	 * 
	 * @param client
	 *            {@link Client} to wrap
	 */
	public CharsetRewritingClient(final Client client) {
		this.wrappedClient = client;
	}

	/**
	 * Executes the {@link Request} using the wrapped {@link Client} delegate and
	 * then rewrite the charset used as needed before returning the resultant
	 * {@link Response}.
	 */
	@Override
	public Response execute(final Request request) throws IOException {
		// Only the charset changes; URL, status, reason and body bytes pass through untouched.
		final Response resp = wrappedClient.execute(request);

		final List<Header> headers = new ArrayList<Header>(
				resp.getHeaders().size());

		// Rewrite Content-Type header if present
		for (final Header hdr : resp.getHeaders()) {
			final Header newHdr;

			// Header names compare case-insensitively, so "Content-Type" and "content-type" both
			// match.
			if ("content-type".equalsIgnoreCase(hdr.getName())) {
				newHdr = new Header(hdr.getName(), alterCharset(hdr.getValue()));
			} else {
				newHdr = hdr;
			}

			headers.add(newHdr);
		}

		// Return response with altered content type header
		return new Response(resp.getUrl(), resp.getStatus(), resp.getReason(),
				headers, new AlteredMimeTypedInput(resp.getBody()));
	}

	/**
	 * Rewrite a Content-Type header value if necessary. It is rewritten if a
	 * parameter ends with a charset of "utf-16" (case-insensitive), in which case
	 * "LE" is appended to it. Parameters are separated by semicolons.
	 * 
	 * @param mimeType
	 *            Content-Type header value
	 * @return rewritten Content-Type header value if a need to rewrite it was
	 *         detected or the original value
	 */
	protected static String alterCharset(final String mimeType) {
		final String ret;

		// Can't alter something that's not there
		if (mimeType == null) {
			ret = null;

			// Look for content type parameters
		} else {
			// Empty parameters vanish, since StringTokenizer skips repeated delimiters:
			// "text/json;;charset=UTF-16" becomes "text/json;charset=UTF-16LE".
			final StringTokenizer tokenizer = new StringTokenizer(mimeType, ";",
					false);
			final StringBuilder sb = new StringBuilder();

			while (tokenizer.hasMoreTokens()) {
				String parm = tokenizer.nextToken();

				// Replace UTF-16 with UTF-16LE.
				if (parm.toLowerCase(Locale.US).endsWith("charset=" + "utf-16")) {
					// Java's UTF-16 decoder assumes big-endian without a byte-order mark; naming
					// LE fixes little-endian. Original case is kept, and "UTF-16LE" fails the
					// endsWith test, so a second pass changes nothing.
					parm = parm.concat("LE");
				}

				sb.append(parm);

				if (tokenizer.hasMoreTokens()) {
					sb.append(";");
				}
			}

			ret = sb.toString();
		}

		return ret;
	}

	/**
	 * {@link TypedInput} which overrides {@link #mimeType()}. If the Content-Type
	 * returned in the response needs to have an altered character set specified,
	 * then {@link #mimeType()} will return an appropriately altered value.
	 * 
	 */
	private static class AlteredMimeTypedInput implements TypedInput {

		private final TypedInput actual;

		private final String alteredCharsetMimeType;

		/**
		 * The body mime type is rewritten as well as the header, so readers of either see
		 * UTF-16LE.
		 */
		AlteredMimeTypedInput(TypedInput actual) {
			this.actual = actual;
			this.alteredCharsetMimeType = alterCharset(actual.mimeType());
		}

		@Override
		public String mimeType() {
			return alteredCharsetMimeType;
		}

		@Override
		public long length() {
			return actual.length();
		}

		@Override
		public InputStream in() throws IOException {
			return actual.in();
		}
	}

}
