/*
 * Lazily builds one shared Volley ImageLoader and hands out ImageRequestBuilder objects bound to
 * it. The loader uses an in-memory bitmap cache and a started request queue with a 25 MB disk
 * cache in a "photos" folder. newRequest is the entry point: the first call creates the loader and
 * later calls reuse it, so the Context passed first decides the cache directory.
 */
package com.fennofen.amped3.image.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class ImageLoaderHolder {

    /**
     * Null until the first newRequest call, then shared by every builder; it is package-visible
     * static state with no locking.
     */
    static ImageLoader imageLoader;

    private static void init(Context context) {
        MemoryImageCache imageCache = new MemoryImageCache();
        imageLoader = new ImageLoader(createRequestQueue(context), imageCache);
    }

    public static ImageRequestBuilder newRequest(Context context) {
        if (imageLoader == null) {
            init(context);
        }
        return new ImageRequestBuilder(imageLoader);
    }

    private static RequestQueue createRequestQueue(Context context) {
        File cacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the app's
        // internal cache directory is used instead.
        if (cacheDir == null) {
            Log.w("",
                    "Can't find External Cache Dir, switching to application specific cache directory");
            cacheDir = context.getCacheDir();
        }
        File photoCacheDir = new File(cacheDir, "photos");
        photoCacheDir.mkdirs();
        HurlStack stack = new HurlStack();
        Network network = new BasicNetwork(stack);
        // The cap is 1024 * 1024 * 25 = 26,214,400 bytes of cached image responses.
        DiskBasedCache diskBasedCache = new DiskBasedCache(photoCacheDir,
                1024 * 1024 * 25);
        RequestQueue queue = new RequestQueue(diskBasedCache, network);
        // The queue's dispatchers run only after start; without this call, added requests would
        // sit in the queue.
        queue.start();
        return queue;
    }

}
