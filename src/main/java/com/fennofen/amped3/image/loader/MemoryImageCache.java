/*
 * Caches decoded bitmaps in memory, keyed by URL, for Volley's ImageLoader. It evicts the least
 * recently used bitmaps once their summed byte size passes an eighth of the maximum heap.
 */
package com.fennofen.amped3.image.loader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache of the image loader, sized to an eighth of the heap.
 */
public class MemoryImageCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;

    public MemoryImageCache() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Size is in bytes to match the byte budget: a 100×100 ARGB_8888 bitmap has
                // 400-byte rows, so it counts as 40,000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
