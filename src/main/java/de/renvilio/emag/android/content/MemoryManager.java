package de.renvilio.emag.android.content;

import de.renvilio.emag.android.content.delegates.IContentLifecycle;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.foliomodel.Overlay;
import de.renvilio.emag.android.image.BitmapPool;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reacts to an out-of-memory during an asset decode by freeing the pooled bitmaps nobody uses.
 */
@Singleton
public class MemoryManager {
    private final BitmapPool _bitmapPool;

    @Inject
    public MemoryManager(BitmapPool bitmapPool) {
        _bitmapPool = bitmapPool;
    }

    /**
     * overlay is null for tile content.
     */
    public void onOutOfMemory(Overlay overlay, IContentLifecycle.LifecycleState lifecycle) {
        // Only the overlay's id is logged, and a null overlay logs as null.
        DpsLog.w(DpsLogCategory.BITMAP_POOLING, "MemoryManager.onOutOfMemory overlay=%s lifecycle=%s",
                overlay != null ? overlay.id : null, lifecycle);
        // The whole pool is drained whatever the overlay or lifecycle; both arguments only feed
        // the log line.
        _bitmapPool.drain();
    }
}
