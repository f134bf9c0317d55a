package de.renvilio.emag.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

/**
 * A reference-counted handle around a bitmap of the BitmapPool. It starts with one reference,
 * owned by whoever got it from the pool; at zero the bitmap goes back to the pool. Thread-safe.
 */
public class RefCountedBitmap {
    private final BitmapPool _pool;
    private final Bitmap _bitmap;
    private Options _options = null;
    /**
     * Starts at one for the caller who obtained it. Each retain needs one matching release.
     */
    private int _refCount = 1;

    RefCountedBitmap(BitmapPool pool, Bitmap bitmap) {
        _pool = pool;
        _bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    /**
     * The decode options that produced the pixels; null after a scale.
     */
    public synchronized Options getOptions() {
        return _options;
    }

    public synchronized void setOptions(Options options) {
        _options = options;
    }

    public synchronized void retain() {
        // A released handle cannot come back, since its bitmap may already be reused or recycled.
        if (_refCount <= 0) {
            throw new IllegalStateException("retain() on a released RefCountedBitmap");
        }
        _refCount++;
    }

    /**
     * Throws if the count is already zero, so extra releases show up at once.
     */
    public void release() {
        boolean last;
        synchronized (this) {
            if (_refCount <= 0) {
                throw new IllegalStateException("release() on a released RefCountedBitmap");
            }
            _refCount--;
            last = _refCount == 0;
        }

        // The pool is called outside this lock, so its lock is never taken while this one is held.
        if (last) {
            _pool.onReleased(this);
        }
    }
}
