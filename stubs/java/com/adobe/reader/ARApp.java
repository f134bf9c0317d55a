package com.adobe.reader;

import android.content.Context;
import android.graphics.Bitmap;

import de.renvilio.emag.android.image.BitmapPool;

import java.util.ArrayDeque;

import javax.inject.Inject;

/**
 * Stand-in for the PDF renderer library's application state (the library can't be had). init sets up the
 * renderer-side bitmap pool; the app's BitmapPool is injected statically so that the renderer's
 * allocations respect the app's memory budget.
 */
public class ARApp {
    @Inject
    static BitmapPool _appBitmapPool;

    private static ARBitmapPool _bitmapPool = null;

    /**
     * The stand-in needs nothing from the context.
     */
    public static synchronized void init(Context appContext) {
        if (_bitmapPool == null) {
            _bitmapPool = new ARBitmapPool();
        }
    }

    /**
     * Null before init.
     */
    public static synchronized ARBitmapPool getBitmapPool() {
        return _bitmapPool;
    }

    /**
     * The renderer's own bitmaps (render targets), kept by size for reuse. Thread-safe.
     */
    public static class ARBitmapPool {
        private static final int MAX_FREE = 4;
        private final ArrayDeque<Bitmap> _free = new ArrayDeque<Bitmap>();

        public synchronized Bitmap obtain(int width, int height) {
            for (Bitmap bitmap : _free) {
                if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                    _free.remove(bitmap);
                    return bitmap;
                }
            }
            if (_appBitmapPool != null && !_appBitmapPool.canCreateBitmap(width, height, Bitmap.Config.ARGB_8888)) {
                _appBitmapPool.drain();
            }
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        public synchronized void recycle(Bitmap bitmap) {
            if (_free.size() >= MAX_FREE) {
                _free.removeLast().recycle();
            }
            _free.push(bitmap);
        }

        /**
         * A document request keeps only the most recently freed bitmap, so bitmaps sized for
         * other documents do not pile up.
         */
        public synchronized void onNewPDFDocument() {
            while (_free.size() > 1) {
                _free.removeLast().recycle();
            }
        }

        public synchronized void releaseResource() {
            for (Bitmap bitmap : _free) {
                bitmap.recycle();
            }
            _free.clear();
        }
    }
}
