/*
 * Base class for fetching a resource over a URL connection and decoding it into a value.
 * getContent runs openConnection, which applies caching, timeouts and headers. Next, openStream
 * performs the request and records its timing, and the subclass's getContentFromStream decodes the
 * response. Any exception, or a null result, comes back as a failed Exceptional instead of being
 * thrown. Timing of the latest request from any instance is kept in a static holder behind a lock,
 * while the server time is also stored per instance.
 */
package com.renrovo.diva.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class HttpProvider<T> implements IContentProvider<T> {

	protected String accept = "application/json,text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";

	/**
	 * An empty string means no User-Agent header is sent.
	 */
	protected String userAgent = "";
	protected boolean useCaches = false;
	protected int connectionTimeoutMillis;
	protected int readTimeoutMillis;
	
	protected ILogger logger = NullLogger.instance;
	
	/**
	 * The server Date header of the latest response, in milliseconds since the epoch, or 0 when
	 * the header is absent.
	 */
	protected long unixServerTime;
	
	/**
	 * Immutable, so swapping the shared reference under the lock is enough for readers to see a
	 * consistent set of three times.
	 */
	public static class RequestTimeInfo{
		public final long localRequestTime;
		public final long localResponseTime;
		public final long remoteResponseTime;
		
		public RequestTimeInfo(long localRequestTime, long localResponseTime, long remoteResponseTime){
			this.localRequestTime = localRequestTime;
			this.localResponseTime = localResponseTime;
			this.remoteResponseTime = remoteResponseTime;
		}
	}
	
	
	
	public HttpProvider(){
		// Defaults to 3 seconds to connect and 5 seconds to read; the setters affect only
		// connections opened afterwards.
		connectionTimeoutMillis = 3000;
		readTimeoutMillis = 5000;
	}
	
	@Override
	public void setLogger(ILogger logger) {
		// Stores a logger derived from the given one for this provider, rather than the given
		// logger itself.
		this.logger = logger.getLogger(this);
	}
	
	/**
	 * Shared by all instances and subclasses; each newer request from any provider replaces it.
	 */
	private static RequestTimeInfo lastRequestTimeInfo = new RequestTimeInfo(0,0,0);
	private static Object lastRequestTimeLock = new Object(); 
	
	public static RequestTimeInfo getLastRequestTimeInfo(){
		RequestTimeInfo result;
		synchronized (lastRequestTimeLock) {
			result = lastRequestTimeInfo;
		}
		return result;
	}
	
	protected static void setLastRequestTimeInfo(RequestTimeInfo info){
		synchronized (lastRequestTimeLock) {
			lastRequestTimeInfo = info;
		}
	}
	
	@Override
	public Exceptional<T> getContent(String url) {
		try{
			URLConnection urlConnection = openConnection(url);
			InputStream stream = openStream(urlConnection);
			T result = getContentFromStream(stream);
			// A null decode is reported as a failure, so a result from here never wraps null.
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

	
	public String getAccept() {
		return accept;
	}
	
	public String getUserAgent(){
		return userAgent;
	}
	
	public boolean getUseCache(){
		return useCaches;
	}
	
	public long getUnixServerTime(){
		return unixServerTime;
	}
	
	protected URLConnection openConnection(String url) throws MalformedURLException, IOException{
		logger.debug("requesting content for " + url);
		URL u = new URL(url);
		URLConnection c = u.openConnection();
		c.setUseCaches(useCaches);
		c.setConnectTimeout(connectionTimeoutMillis);
		c.setReadTimeout(readTimeoutMillis);
		if (accept != null)
			c.setRequestProperty("Accept", accept);

		if (!userAgent.equals(""))
			c.setRequestProperty("User-Agent", userAgent);
		
		return c;
	}
	
	protected InputStream openStream(URLConnection urlConnection) throws IOException{
		// Taken before getInputStream, which sends the request and waits for the response, so the
		// two local times bracket the round trip.
		long tmp = System.currentTimeMillis();
		InputStream stream = urlConnection.getInputStream(); 
		long localResponseTime = System.currentTimeMillis();
		unixServerTime = urlConnection.getDate();
		setLastRequestTimeInfo(new RequestTimeInfo(tmp, localResponseTime, unixServerTime));
		return stream;
	}
	
	protected abstract T getContentFromStream(InputStream stream) throws Exception;
	

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public void setUserAgent(String userAgent){
		this.userAgent = userAgent;
	}
	
	public void setUseCache(boolean useCache){
		this.useCaches = useCache;
	}
	
	public void setConnectionTimeout(int millis){
		connectionTimeoutMillis = millis;
	}
	
	public void setReadTimeout(int millis){
		readTimeoutMillis = millis;
	}
}
