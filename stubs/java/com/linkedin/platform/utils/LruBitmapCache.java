// Stand-in for LruBitmapCache (imported from com.linkedin.platform.utils, which is not served here):
// the small in-memory bitmap LRU cache that Volley's ImageLoader uses, sized to an eighth of the
// app's memory.
package com.linkedin.platform.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageCache {

    /** Sizes are in kilobytes. */
    public LruBitmapCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
