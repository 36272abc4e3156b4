/*
 * Sends a string as the request body to a URL and returns the whole response body as a string.
 */
package com.renrovo.diva.common;

import java.io.InputStream;
import java.io.OutputStream;

public class HttpTextRequester extends HttpRequester<String, String> {
	@Override
	protected String getContentFromStream(InputStream stream) throws Exception {
		return Streams.readAllText(stream);
	}

	@Override
	protected void setContentData(OutputStream stream, String data) throws Exception {
		Streams.writeAllText(stream, data);
	}
}
