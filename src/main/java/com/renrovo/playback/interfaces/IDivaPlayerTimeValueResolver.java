package com.renrovo.playback.interfaces;

/**
 * Maps times of type P between startTime and endTime to values between minValue and maxValue,
 * and back.
 */
public interface IDivaPlayerTimeValueResolver<P> {
    P getTimeFromValue(float value, P startTime, P endTime, float minValue, float maxValue);
    float getValueFromTime(P time, P startTime, P endTime, float minValue, float maxValue);
}
