package de.renvilio.emag.android.library.preview;

import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.model.Folio;

import java.util.List;

/**
 * A preview store; a lookup ({@link #getPreview}) is a hit or returns null.
 */
public interface PreviewCache extends PreviewProvider {
    /**
     * Stores the preview. The caller keeps its own reference; a cache that keeps the bitmap takes
     * its own. Caching a preview that is already present is a no-op.
     */
    void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) throws Exception;

    /**
     * Evicts every preview whose folio is not in the list; an empty list clears the cache.
     */
    void trimCache(List<Folio> foliosToKeep) throws InterruptedException;

    /**
     * True if a lookup for the descriptor would hit.
     */
    boolean containsPreview(PreviewDescriptor descriptor);
}
