/*
 * Source of the current time in milliseconds, so callers can swap the clock.
 */
package com.renrovo.core.interfaces;

public interface ITimeProvider {
    public long currentTimeMillis();
}
