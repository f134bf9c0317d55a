/*
 * Keeps preview bitmaps in a map keyed by descriptor and holds one reference per entry. A lookup
 * retains the bitmap for the caller. Storing retains the new bitmap and releases the one it
 * replaces. Trimming removes the entries whose folio is not in the keep list. Every map access
 * happens under the instance lock.
 */
package de.renvilio.emag.android.library.preview;

import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.model.Folio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one reference to each cached preview bitmap. Entries stay until trimCache evicts their
 * folio.
 */
public class MemoryPreviewCache implements PreviewCache {
    /**
     * Descriptors compare by value, so a newly built descriptor for the same folio, orientation
     * and size finds the stored entry.
     */
    private final Map<PreviewDescriptor, RefCountedBitmap> _previews = new HashMap<PreviewDescriptor, RefCountedBitmap>();

    public MemoryPreviewCache() {
    }

    /**
     * Retains under the lock, so a concurrent trim cannot free the bitmap before the caller owns
     * its reference.
     */
    @Override
    public synchronized RefCountedBitmap getPreview(PreviewDescriptor descriptor) {
        final RefCountedBitmap bitmap = _previews.get(descriptor);
        if (bitmap != null) {
            bitmap.retain();
        }
        return bitmap;
    }

    @Override
    public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {
        final RefCountedBitmap previous = _previews.get(descriptor);
        // Storing the bitmap that is already there returns here, since retaining it again would
        // leave a reference that no release balances.
        if (previous == bitmap) {
            return;
        }
        // The cache takes its own reference here and the caller keeps its own; the previous bitmap
        // loses the cache's reference only after the new one is in place.
        bitmap.retain();
        _previews.put(descriptor, bitmap);
        if (previous != null) {
            previous.release();
        }
    }

    @Override
    public void trimCache(List<Folio> foliosToKeep) throws InterruptedException {
        final List<RefCountedBitmap> evicted = new ArrayList<RefCountedBitmap>();
        synchronized (this) {
            final Iterator<Map.Entry<PreviewDescriptor, RefCountedBitmap>> it = _previews.entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry<PreviewDescriptor, RefCountedBitmap> entry = it.next();
                if (!foliosToKeep.contains(entry.getKey().folio)) {
                    evicted.add(entry.getValue());
                    it.remove();
                }
            }
        }
        // Releasing happens after the lock is left; the entries are already gone from the map, so
        // no lookup can hand these bitmaps out any more.
        for (RefCountedBitmap bitmap : evicted) {
            bitmap.release();
        }
    }

    @Override
    public synchronized boolean containsPreview(PreviewDescriptor descriptor) {
        return _previews.containsKey(descriptor);
    }
}
