package com.renrovo.tdmf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.renrovo.common.ILogger;

import java.io.File;
import java.io.IOException;

/**
 * Keeps downloaded bitmaps in a size-limited disk LRU cache under the app's cache folder.
 */
public class CacheImage {

    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private LruDiskCache mDiskLruCache;
    private ILogger mLogger;

    /**
     * A cache folder that cannot be opened leaves getDiskLruCache null.
     */
    public CacheImage(Context context, ILogger logger) {
        mLogger = logger.getLogger(this);
        try {
            mDiskLruCache = new LruDiskCache(new File(context.getCacheDir(), "images"), new Md5FileNameGenerator(), DISK_CACHE_SIZE);
        } catch (IOException e) {
            mLogger.error("CacheImage cannot open disk cache: " + e);
        }
    }

    public LruDiskCache getDiskLruCache() {
        return mDiskLruCache;
    }

    /**
     * Gives the cached bitmap for url, or null when it is not on disk.
     */
    public Object retrieve(String url) {
        if (mDiskLruCache == null) {
            return null;
        }
        File file = mDiskLruCache.get(url);
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    public void store(String url, Object image) {
        if (mDiskLruCache == null) {
            return;
        }
        try {
            mDiskLruCache.save(url, (Bitmap) image);
        } catch (IOException e) {
            mLogger.warning("CacheImage cannot store " + url + ": " + e);
        }
    }
}
