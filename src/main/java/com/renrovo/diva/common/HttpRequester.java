/*
 * Extends the URL fetch with a request body. getContent opens the connection with input and output
 * enabled and lets the subclass write the data to the output stream. It then reads and decodes the
 * response exactly as the base class does, returning failures rather than throwing them.
 */
package com.renrovo.diva.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;

public abstract class HttpRequester<F, T> extends HttpProvider<T> implements IContentRequester<F, T> {
	
	@Override
	public Exceptional<T> getContent(String url, F data){
		try{
			URLConnection urlConnection = openConnection(url);
			
			// For HTTP URLs, asking for the output stream makes the request a POST. The body has
			// to be written before openStream reads the response.
			OutputStream os = urlConnection.getOutputStream();
			setContentData(os, data);

			InputStream stream = openStream(urlConnection);
			T result = getContentFromStream(stream);
			if (result != null)
				return Exceptional.right(result);
			else
				return Exceptional.wrong((new Exception("decoded content was null")));
		}
		catch(Exception e){
			logger.error("request content for " + url + " failed: " + e);
			return Exceptional.wrong(e);
		}
	}
	
	@Override
	protected abstract T getContentFromStream(InputStream stream) throws Exception;
	protected abstract void setContentData(OutputStream stream, F data) throws Exception;


	@Override
	protected URLConnection openConnection(String url) throws MalformedURLException, IOException{
		URLConnection c = super.openConnection(url);
		// These flags must be set before the connection is established. Setting them here applies
		// them to every connection this class opens, including those for the one-argument
		// getContent.
		c.setDoInput(true);
		c.setDoOutput(true);
		return c;
	}

}
