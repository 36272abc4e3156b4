/*
 * Groups public static fields in nested classes so any code in the process reads the same image
 * cache, cache, animation flag and image loader; each holds null or false until assigned.
 */
package com.renrovo.utils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Application-wide image settings, set once by the application at start.
 */
public class CommonSettings {

    public static class CacheImage {
        public static com.renrovo.tdmf.CacheImage cache;
    }

    public static class Cache {
        public static com.renrovo.tdmf.Cache cache;
    }

    public static class Images {
        public static boolean isAnimated;
    }

    public static class UniversalImageLoader {
        public static ImageLoader sImageLoader;
    }
}
