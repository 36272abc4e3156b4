/*
 * Maps linearly between an Instant in a start–end span and a float in a min–max range, both ways,
 * without clamping, so outside inputs extrapolate.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;

import org.joda.time.Duration;
import org.joda.time.Instant;

public class DefaultTimeValueResolver implements IDivaPlayerTimeValueResolver<Instant>  {

	@Override
	public Instant getTimeFromValue(float value, Instant startTime, Instant endTime, float minValue, float maxValue) {
		if (minValue==maxValue) return startTime;
		// Example: start 0, end 10000 ms, range 0–100, value 25 gives 10000/100*25 = 2500, so
		// start plus 2500 ms; the cast truncates.
		return startTime.plus(new Duration( (long)((endTime.getMillis()-startTime.getMillis()) / ((maxValue - minValue)) * (value - minValue))));
	}

	@Override
	public float getValueFromTime(Instant time, Instant startTime, Instant endTime, float minValue, float maxValue) {
		if (startTime.equals(endTime)) return minValue; 
		return minValue + ((maxValue - minValue)/(endTime.getMillis()-startTime.getMillis())) * (time.getMillis()-startTime.getMillis()); // return % (from time) * range (values)
	}
}
