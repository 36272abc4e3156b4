package com.eltanor.sdk;

public final class BuildConfig {
    public static boolean DEBUG;
}
