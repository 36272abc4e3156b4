/*
 * Fetches a URL and returns its whole response body as a string.
 */
package com.renrovo.diva.common;

import java.io.InputStream;

public class HttpTextProvider extends HttpProvider<String> {
	@Override
	protected String getContentFromStream(InputStream stream) throws Exception {
		return Streams.readAllText(stream);
	}
}
