/*
 * Contract for releasing a subscription or resource through dispose.
 */
package com.renrovo.diva.reactive;

public interface IDisposable {
    public void dispose();
}
