package de.renvilio.emag.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.foliomodel.Dimension;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out mutable bitmaps as RefCountedBitmaps and takes them back when their last reference
 * goes, keeping them by size and config for reuse. All bitmaps it knows (in use and free) count
 * against a memory budget of a quarter of the heap. Thread-safe.
 */
@Singleton
public class BitmapPool {
    /**
     * A quarter of the heap limit, e.g. 64 MB of a 256 MB heap.
     */
    private final long _maxBytes = Runtime.getRuntime().maxMemory() / 4;
    /**
     * Bytes of every known bitmap, in use and free. Guarded by this.
     */
    private long _totalBytes = 0;
    /**
     * Keyed by key(). A deque present in the map may be empty.
     */
    private final Map<String, ArrayDeque<Bitmap>> _freeBitmaps = new HashMap<String, ArrayDeque<Bitmap>>();

    @Inject
    public BitmapPool() {
    }

    /**
     * Returns a mutable, cleared bitmap of exactly dim and config with one reference, reused from
     * the free ones where possible. Null for an empty/invalid size or when memory runs out.
     * forceNew skips the free bitmaps.
     */
    public RefCountedBitmap getBitmap(Dimension dim, Bitmap.Config config, boolean forceNew) {
        // Zero or negative sides give null before any locking or allocation.
        if (dim == null || dim.width <= 0 || dim.height <= 0) {
            return null;
        }

        synchronized (this) {
            if (!forceNew) {
                ArrayDeque<Bitmap> free = _freeBitmaps.get(key(dim.width, dim.height, config));
                if (free != null && !free.isEmpty()) {
                    Bitmap bitmap = free.pop();
                    // Cleared because a reused bitmap still holds its last user's pixels.
                    bitmap.eraseColor(0);
                    return new RefCountedBitmap(this, bitmap);
                }
            }

            // Over budget, the free bitmaps are freed first. The allocation below still goes
            // ahead.
            if (!canCreateBitmap(dim.width, dim.height, config)) {
                drain();
            }
        }

        // Allocated outside the lock, so other threads are not blocked while it runs.
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(dim.width, dim.height, config);
        } catch (OutOfMemoryError e) {
            DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapPool.getBitmap: out of memory for %s", dim);
            drain();
            return null;
        }

        synchronized (this) {
            _totalBytes += bytes(bitmap);
        }
        return new RefCountedBitmap(this, bitmap);
    }

    /**
     * Tracks a bitmap allocated elsewhere; null for a null bitmap.
     */
    public RefCountedBitmap refCountBitmap(Bitmap bitmap, Options options) {
        if (bitmap == null) {
            return null;
        }
        RefCountedBitmap refBitmap = new RefCountedBitmap(this, bitmap);
        refBitmap.setOptions(options);
        // Counted like pool allocations, so its last release balances the total.
        track(bitmap);
        return refBitmap;
    }

    public RefCountedPdfBitmap refCountPdfBitmap(Bitmap bitmap, Options options) {
        if (bitmap == null) {
            return null;
        }
        RefCountedPdfBitmap refBitmap = new RefCountedPdfBitmap(this, bitmap);
        refBitmap.setOptions(options);
        track(bitmap);
        return refBitmap;
    }

    /**
     * Whether the memory budget allows a new allocation of this size.
     */
    public synchronized boolean canCreateBitmap(int width, int height, Bitmap.Config config) {
        // Long math keeps large sizes from overflowing int. 20000x30000 at 4 bytes is 2.4e9, past
        // int range.
        return _totalBytes + (long) width * height * bytesPerPixel(config) <= _maxBytes;
    }

    /**
     * Frees every pooled bitmap that nobody references.
     */
    public synchronized void drain() {
        Iterator<ArrayDeque<Bitmap>> iter = _freeBitmaps.values().iterator();
        while (iter.hasNext()) {
            // Only free bitmaps go. Bitmaps in use stay counted until their last release.
            for (Bitmap bitmap : iter.next()) {
                _totalBytes -= bytes(bitmap);
                bitmap.recycle();
            }
            // Removing through the iterator avoids a ConcurrentModificationException.
            iter.remove();
        }
    }

    /**
     * Wipes the cached bitmaps. Bitmaps still referenced stay valid and are freed on their last
     * release. This pool has no target sync mode, so the flag only shows in the log.
     */
    public void releaseResources(boolean shallRespectTargetSyncMode) {
        DpsLog.d(DpsLogCategory.BITMAP_POOLING, "BitmapPool.releaseResources(%s)", shallRespectTargetSyncMode);
        drain();
    }

    /**
     * Called by RefCountedBitmap when its last reference goes. Mutable bitmaps within the budget
     * are kept for reuse; others are recycled.
     */
    synchronized void onReleased(RefCountedBitmap refBitmap) {
        Bitmap bitmap = refBitmap.getBitmap();
        // Recycled elsewhere, so it cannot be reused. Only its bytes leave the total.
        if (bitmap.isRecycled()) {
            _totalBytes -= bytes(bitmap);
            return;
        }
        // Reuse needs a mutable bitmap with a known config. The total checked here still includes
        // this bitmap.
        if (bitmap.isMutable() && bitmap.getConfig() != null && _totalBytes <= _maxBytes) {
            String key = key(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            ArrayDeque<Bitmap> free = _freeBitmaps.get(key);
            if (free == null) {
                free = new ArrayDeque<Bitmap>();
                _freeBitmaps.put(key, free);
            }
            free.push(bitmap);
        } else {
            _totalBytes -= bytes(bitmap);
            bitmap.recycle();
        }
    }

    private synchronized void track(Bitmap bitmap) {
        _totalBytes += bytes(bitmap);
    }

    private static String key(int width, int height, Bitmap.Config config) {
        // E.g. "512x384:ARGB_8888". Width, height and config must all match for reuse.
        return width + "x" + height + ":" + config;
    }

    private static long bytes(Bitmap bitmap) {
        return (long) bitmap.getWidth() * bitmap.getHeight() * bytesPerPixel(bitmap.getConfig());
    }

    private static int bytesPerPixel(Bitmap.Config config) {
        // Unknown or null configs fall through to 4 bytes per pixel.
        if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.RGBA_F16) {
            return 8;
        }
        return 4;
    }
}
