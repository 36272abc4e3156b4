/*
 * Converts positions to and from longs as Joda Instant milliseconds since the epoch, so behaviors
 * compare positions numerically.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;

import org.joda.time.Instant;

public class DefaultTimeResolver implements IDivaPlayerTimeResolver<Instant>  {

	@Override
	public Instant convertLongToPosition(long value) {
		return new Instant(value);
	}

	@Override
	public long convertPositionToLong(Instant t) {
		return t.getMillis();
	}

}
