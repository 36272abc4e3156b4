/*
 * Lets callers obtain a LayoutInflater.Factory for a given context object, optionally handing in
 * an existing Factory or Factory2.
 */
package com.renrovo.diva.interactive;

import android.view.LayoutInflater;

public interface IBindableLayoutInflaterFactory {
    public LayoutInflater.Factory inflaterFor(Object context);

    public LayoutInflater.Factory inflaterFor(Object context, LayoutInflater.Factory factory);

    public LayoutInflater.Factory inflaterFor(Object context, LayoutInflater.Factory2 factory);
}
