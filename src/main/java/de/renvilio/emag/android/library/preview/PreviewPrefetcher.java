/*
 * Walks a snapshot of the folio list on the background executor and requests each folio's cover at
 * the configured width, first in the high priority orientation and then in the other. It skips
 * descriptors the cache already holds. Each request takes the next priority from the generator and
 * stays in a pending set until its done handler runs or cancel empties the set. The cancel flag
 * and the pending set share the instance lock, because cancel may arrive on another thread while
 * prefetch is looping.
 */
package de.renvilio.emag.android.library.preview;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.Orientation;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Requests the previews of a list of folios that its cache does not hold yet, the high priority
 * orientation first. It does not cache itself: the provider caches every finished load whose
 * folio is in that cache's list.
 */
public class PreviewPrefetcher {
    private final PreviewCache _cache;
    private final FolioPreviewProvider _provider;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _generator;
    private final int _portraitWidth;
    private final int _landscapeWidth;
    private final List<Folio> _foliosToCache;
    private final Orientation _highPriorityOrientation;
    private final BackgroundExecutor _executor;

    /**
     * Holds futures that were requested but are not done yet; cancel reaches them through this set
     * and the done handler removes each one that ends.
     */
    private final Set<FolioPreviewProvider.RequestFuture> _pendingFutures = new HashSet<FolioPreviewProvider.RequestFuture>();
    /**
     * Once set, prefetch stops before its next request; nothing clears it.
     */
    private boolean _cancelled = false;

    /**
     * The prefetcher keeps no reference to a fetched preview: it releases each one at once.
     */
    private final Signal.Handler<FolioPreviewProvider.RequestFuture> _futureDoneHandler = new Signal.Handler<FolioPreviewProvider.RequestFuture>() {
        @Override
        public void onDispatch(FolioPreviewProvider.RequestFuture future) {
            // Removed first so that a later cancel does not touch a future that has already ended.
            synchronized (PreviewPrefetcher.this) {
                _pendingFutures.remove(future);
            }
            // A cancelled future has no result to release.
            if (future.isCancelled()) {
                return;
            }
            try {
                final RefCountedBitmap bitmap = future.get();
                if (bitmap != null) {
                    bitmap.release();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the interrupted get cleared, so the executor
                // thread still sees it.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Preview Prefetcher] [%s] Prefetch failed.", future.getDescriptor());
            }
        }
    };

    /**
     * The SignalFactory is part of the factory's signature; the prefetcher announces nothing.
     */
    public PreviewPrefetcher(PreviewCache cache, FolioPreviewProvider provider, PreviewLoadPriority.PreviewLoadPriorityGenerator generator,
                             int portraitWidth, int landscapeWidth, List<Folio> foliosToCache, Orientation highPriorityOrientation,
                             SignalFactory signalFactory, BackgroundExecutor executor) {
        _cache = cache;
        _provider = provider;
        _generator = generator;
        _portraitWidth = portraitWidth;
        _landscapeWidth = landscapeWidth;
        _foliosToCache = foliosToCache;
        _highPriorityOrientation = highPriorityOrientation;
        _executor = executor;
    }

    /**
     * Returns at once; the requests are made on the background executor.
     */
    public void start() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                prefetch();
            }
        });
    }

    /**
     * Stops requesting and cancels the outstanding requests. Safe to call more than once.
     */
    public void cancel() {
        final List<FolioPreviewProvider.RequestFuture> futures;
        synchronized (this) {
            _cancelled = true;
            // Copied and cleared under the lock and cancelled after leaving it, so no future's
            // cancel runs while this prefetcher's lock is held.
            futures = new ArrayList<FolioPreviewProvider.RequestFuture>(_pendingFutures);
            _pendingFutures.clear();
        }
        for (FolioPreviewProvider.RequestFuture future : futures) {
            future.cancel(false);
        }
    }

    private void prefetch() {
        final List<Folio> folios;
        // The list is a synchronized list shared with the provider.
        synchronized (_foliosToCache) {
            // Copying under the list's own lock lets the loop run while other threads change the
            // list.
            folios = new ArrayList<Folio>(_foliosToCache);
        }
        // Any orientation other than PORTRAIT makes PORTRAIT the second pass.
        final Orientation otherOrientation = _highPriorityOrientation == Orientation.PORTRAIT ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
        for (Orientation orientation : new Orientation[]{_highPriorityOrientation, otherOrientation}) {
            final int width = orientation == Orientation.PORTRAIT ? _portraitWidth : _landscapeWidth;
            // A width of zero or less turns that orientation off; for example, a landscape width
            // of 0 prefetches only portrait covers.
            if (width <= 0) {
                continue;
            }
            for (Folio folio : folios) {
                // Height 0 makes this descriptor equal to the ones covers build, so cache checks
                // and shared loads match.
                final PreviewDescriptor descriptor = new PreviewDescriptor(folio, orientation, new Dimension(width, 0));
                // Checked before every request, so cancel stops the loop within one folio.
                synchronized (this) {
                    if (_cancelled) {
                        return;
                    }
                }
                if (_cache.containsPreview(descriptor)) {
                    continue;
                }
                final FolioPreviewProvider.RequestFuture future = _provider.getPreviewFuture(descriptor, _generator.next());
                // The handler is attached before submit, so a load that ends at once still reports
                // to it.
                future.getDoneSignal().add(_futureDoneHandler);
                // Checked again after the future exists: if cancel ran in between, this future is
                // neither tracked nor submitted.
                synchronized (this) {
                    if (_cancelled) {
                        return;
                    }
                    _pendingFutures.add(future);
                }
                _provider.submit(future);
            }
        }
    }
}
