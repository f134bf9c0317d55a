package de.renvilio.emag.android.library.preview;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.Orientation;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;
import de.renvilio.emag.android.utils.concurrent.PrioritizedTaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A thread-safe provider for {@link RefCountedBitmap} previews of folios.
 * Provides functionality to prefetch folio previews and cache them locally both in-memory and on-disk.
 * <p/>
 * <strong>WARNING:</strong> This class is very tightly coupled to many other classes
 * in this package. Please be careful when modifying this class and classes it is coupled to.
 */
@Singleton
public class FolioPreviewProvider {
    /**
     * Injected through the constructor; the factory supplies the caches, the remote provider and
     * the prefetchers.
     */
    FolioPreviewProviderDependencyFactory _dependencyFactory;
    SignalFactory _signalFactory;
    BackgroundExecutor _executor;
    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;
    /**
     * Separate schedulers so disk reads and remote downloads each run at most two tasks at a time
     * and never queue behind each other.
     */
    private PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;
    /**
     * Null means caching in this tier was never enabled; an empty list means it was stopped.
     */
    private List<Folio> _foliosToCacheInMemory = null;
    private List<Folio> _foliosToCacheOnDisk = null;
    private PreviewPrefetcher _memoryCachePrefetcher;
    private PreviewPrefetcher _diskCachePrefetcher;
    /**
     * A width of 0 disables that orientation, so descriptors of that orientation never match the
     * current configuration.
     */
    private int _portraitWidth = 0;
    private int _landscapeWidth = 0;
    private Orientation _highPriorityOrientation = null;

    /**
     * Runs once per fulfiller when its load ends; it unregisters itself and drops the map entry so
     * later submits start a fresh fulfiller.
     */
    private Signal.Handler<RequestFulfiller.Result> _fulfillerDoneHandler = new Signal.Handler<RequestFulfiller.Result>() {
        @Override
        public void onDispatch(RequestFulfiller.Result result) {
            final RequestFulfiller fulfiller = result.fulfiller;
            final PreviewDescriptor descriptor = fulfiller.getDescriptor();
            fulfiller.getDoneSignal().remove(this);
            // Two-argument remove only deletes the entry if it still maps to this fulfiller, so a
            // newer fulfiller for the same descriptor is kept.
            _descriptorToFulfillerMap.remove(descriptor, fulfiller);
            final RefCountedBitmap previewBitmap = result.previewBitmap;
            if (previewBitmap != null) {
                // Holds a reference while deciding where to cache, so the bitmap cannot be freed
                // by another owner mid-check.
                previewBitmap.retain();
                // Synchronize to read the collections of folios
                synchronized (FolioPreviewProvider.this) {
                    // Only attempt caching if the descriptor still matches our current configuration
                    if (descriptorMatchesCurrentConfiguration(descriptor)) {
                        // If the folio lists are not null, the caching mode is enabled
                        if (_foliosToCacheInMemory != null && _foliosToCacheInMemory.contains(descriptor.folio)) {
                            // Each background cache task takes its own reference, so the release
                            // below does not end the bitmap's life while caching runs.
                            cacheInBackgroundThread(previewBitmap, descriptor, _memoryCache);
                        }
                        if (_foliosToCacheOnDisk != null && _foliosToCacheOnDisk.contains(descriptor.folio)) {
                            cacheInBackgroundThread(previewBitmap, descriptor, _diskCache);
                        }
                    }
                }
                // Balances the retain above; the result's own reference is left to its producer.
                previewBitmap.release();
            }
        }
    };

    /**
     * Attached to every submitted future; a cancelled future is detached from its fulfiller so the
     * fulfiller does not deliver to it.
     */
    private Signal.Handler<RequestFuture> _requestFutureCleanupHandler = new Signal.Handler<RequestFuture>() {
        @Override
        public void onDispatch(RequestFuture future) {
            // If the future was cancelled, remove the request from the fulfiller
            if (future.isCancelled()) {
                final PreviewDescriptor descriptor = future.getDescriptor();
                final RequestFulfiller fulfiller = _descriptorToFulfillerMap.get(descriptor);
                if (fulfiller != null) {
                    fulfiller.removeRequestFuture(future);
                }
            }
        }
    };

    /**
     * One fulfiller per descriptor, so concurrent requests for the same preview share a single
     * load.
     */
    private final ConcurrentHashMap<PreviewDescriptor, RequestFulfiller> _descriptorToFulfillerMap = new ConcurrentHashMap<PreviewDescriptor, RequestFulfiller>();

    @Inject
    FolioPreviewProvider(FolioPreviewProviderDependencyFactory dependencyFactory, SignalFactory signalFactory, BackgroundExecutor executor) {
        _dependencyFactory = dependencyFactory;
        _signalFactory = signalFactory;
        _executor = executor;
        _memoryCache = dependencyFactory.createMemoryCache();
        _diskCache = dependencyFactory.createDiskCache();
        _remoteProvider = dependencyFactory.createRemotePreviewProvider();
        // Preemption is allowed, so a higher priority load can displace a lower priority one.
        _remoteLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(_executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
        _diskLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(_executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
    }

    /**
     * Creates a {@link RequestFuture} for the given descriptor and priority.
     *
     * @param descriptor the preview descriptor to get
     * @param priority the load priority of this descriptor
     * @return a request future representing this load
     */
    public RequestFuture getPreviewFuture(PreviewDescriptor descriptor, PreviewLoadPriority priority) {
        // The callable returns null until the fulfiller hands it a result through setFinalResult.
        return new RequestFuture(new RequestCallable(), descriptor, priority, _signalFactory);
    }

    /**
     * Fulfills the provided request, either finding an existing {@link RequestFulfiller}
     * for this pending load, or creating a new one and submitting a background request through our threadpool.
     * Upon successful fulfillment, performs any needed caching.
     *
     * @param future a {@link RequestFuture} for a descriptor obtained by {@link #getPreviewFuture(de.renvilio.emag.android.library.preview.PreviewDescriptor, PreviewLoadPriority)}
     */
    public void submit(RequestFuture future) {
        // Registered before the future is handed to a fulfiller, so a cancellation at any point
        // afterwards still reaches the cleanup handler.
        future.getDoneSignal().add(_requestFutureCleanupHandler);
        final PreviewDescriptor descriptor = future.getDescriptor();
        boolean added = false;
        // Retries until the future lands in a fulfiller that is still accepting requests.
        for (RequestFulfiller fulfiller = null; !added; ) {
            while (fulfiller == null) {
                fulfiller = _descriptorToFulfillerMap.get(descriptor);
                // If there are none, create a new one
                if (fulfiller == null) {

                    // Created speculatively; it only becomes shared if putIfAbsent below wins.
                    fulfiller = new RequestFulfiller(descriptor, _memoryCache, _diskCache,
                            _remoteProvider, _diskLoadScheduler, _remoteLoadScheduler, _signalFactory);

                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] No fulfiller found, creating new one [%s].", android.os.Process.myTid(), descriptor, System.identityHashCode(fulfiller));

                    // Listen to its done signal to handle its done event
                    fulfiller.getDoneSignal().add(_fulfillerDoneHandler);
                    // Compare and set
                    final RequestFulfiller existingFulfiller = _descriptorToFulfillerMap.putIfAbsent(descriptor, fulfiller);
                    // If a fulfiller was added by another thread, reset and start over.
                    if (existingFulfiller != null) {
                        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add fulfiller since current fulfiller [%s] was found. Starting over.", android.os.Process.myTid(), descriptor, System.identityHashCode(existingFulfiller));

                        // The losing fulfiller is discarded; only its handler registration needs
                        // undoing.
                        fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
                        fulfiller = null;
                    }
                } else {
                    DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Existing fulfiller [%s] found.", android.os.Process.myTid(), descriptor, System.identityHashCode(fulfiller));


                }
                // At this point, assert fulfiller != null
            }
            // Add the future to the fulfiller
            added = fulfiller.addRequestFuture(future);
            // If the addition failed, fulfiller already completed, so reset and start over
            if (!added) {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add future since fulfiller [%s] already finished. Starting over.", android.os.Process.myTid(), descriptor, System.identityHashCode(fulfiller));

                // Its done signal may not have been dispatched yet, so the finished fulfiller is
                // dropped from the map here; its done handler stays and still caches the result.
                _descriptorToFulfillerMap.remove(descriptor, fulfiller);
                fulfiller = null;
            } else {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Future added to fulfiller [%s].", android.os.Process.myTid(), descriptor, System.identityHashCode(fulfiller));
            }

        }
    }

    /**
     * Sets the currently high priority orientation used for prefetching
     * and restarts both prefetchers.
     *
     * @param highPriorityOrientation orientation to prefetch first
     * @see de.renvilio.emag.android.model.Orientation
     */
    public synchronized void setHighPriorityPrefetchingOrientation(Orientation highPriorityOrientation) {
        // Changing the orientation reorders both prefetchers, so both are rebuilt.
        this._highPriorityOrientation = highPriorityOrientation;

        resetBothPrefetchers();
    }

    /**
     * This method sets/updates the portrait size of the cached images.
     *
     * @param portraitWidth it is your responsibility to pass in the correct
     *                      width. Pass in 0 for portrait orientation will be disabled.
     */
    public synchronized void setPortraitWidthToCache(int portraitWidth) {
        // Re-setting the same non-zero width is a no-op; re-setting while the width is 0 still
        // restarts the prefetchers.
        if (_portraitWidth == 0 || this._portraitWidth != portraitWidth) {
            this._portraitWidth = portraitWidth;

            resetBothPrefetchers();
        }
    }

    /**
     * This method sets a list of folios that will be cached in memory.
     * All eviction logic is handled by the in-memory cache. Subsequent images
     * which are submitted via {@link #submit(de.renvilio.emag.android.library.preview.FolioPreviewProvider.RequestFuture)}
     * and which are in this list, will be cached.
     * <p/>
     * <p/>
     * Prefetching will be immediately started upon this call.
     *
     * @param foliosToCache the actual folios to cache.
     * @see FolioPreviewProvider#stopCachingAndClearMemoryCache()
     */
    public synchronized void setFoliosToCacheInMemory(List<Folio> foliosToCache) {
        // Store a synchronized list so we don't have to synchronize our add and remove operations
        this._foliosToCacheInMemory = Collections.synchronizedList(foliosToCache);
        // Only the memory prefetcher restarts; disk prefetching is unaffected.
        resetMemoryPrefetcher();
    }

    /**
     * This method sets a list of folios that will be cached on-disk.
     * All eviction logic is handled by the disk cache. Subsequent images
     * which are submitted via {@link #submit(de.renvilio.emag.android.library.preview.FolioPreviewProvider.RequestFuture)}
     * and which are in this list, will be cached.
     * <p/>
     * <p/>
     * Prefetching will be immediately started upon this call.
     *
     * @param foliosToCache the actual folios to cache.
     * @see FolioPreviewProvider#stopCachingAndClearMemoryCache()
     */
    public synchronized void setFoliosToCacheOnDisk(List<Folio> foliosToCache) {
        // Store a synchronized list so we don't have to synchronize our add and remove operations
        this._foliosToCacheOnDisk = Collections.synchronizedList(foliosToCache);
        resetDiskPrefetcher();
    }

    /**
     * This method stops both disk and memory prefetching as well as purging the in-memory
     * cache to release any held preview images.
     */
    public synchronized void stopCachingAndClearMemoryCache() {
        // An empty list, not null, so completed loads stop being cached in memory while the mode
        // stays enabled.
        this._foliosToCacheInMemory = Collections.synchronizedList(new ArrayList<Folio>());
        if (_memoryCachePrefetcher != null) {
            _memoryCachePrefetcher.cancel();
        }
        if (_diskCachePrefetcher != null) {
            _diskCachePrefetcher.cancel();
        }

        // Trims the memory cache to the now empty folio list; disk contents are left in place.
        try {
            // Interruption just leaves the cache partly trimmed.
            _memoryCache.trimCache(_foliosToCacheInMemory);
        } catch (InterruptedException e) {
            // interrupted while trimming the cache. Ignore.
        }
    }

    /**
     * Cancelling first means a stale prefetcher never keeps loading after its folio list, width or
     * orientation changed.
     */
    private synchronized void resetMemoryPrefetcher() {
        // Cancel the previous prefetcher operation to isolate operations between cache changes
        if (_memoryCachePrefetcher != null) {
            _memoryCachePrefetcher.cancel();
        }
        // A new prefetcher starts only with an orientation, a non-empty folio list and at least
        // one non-zero width.
        if (_highPriorityOrientation != null && _foliosToCacheInMemory != null && !_foliosToCacheInMemory.isEmpty() && (_portraitWidth > 0 || _landscapeWidth > 0)) {
            _memoryCachePrefetcher = _dependencyFactory.createPreviewPrefetcher(_memoryCache, this, new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.MEMORY_PRE_CACHE), _portraitWidth, _landscapeWidth, _foliosToCacheInMemory, _highPriorityOrientation);
            _memoryCachePrefetcher.start();
        }
    }

    private synchronized void resetDiskPrefetcher() {
        // Cancel the previous prefetcher operation to isolate operations between cache changes
        if (_diskCachePrefetcher != null) {
            _diskCachePrefetcher.cancel();
        }
        if (_highPriorityOrientation != null && _foliosToCacheOnDisk != null && !_foliosToCacheOnDisk.isEmpty() && (_portraitWidth > 0 || _landscapeWidth > 0)) {
            _diskCachePrefetcher = _dependencyFactory.createPreviewPrefetcher(_diskCache, this, new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.DISK_PRE_CACHE), _portraitWidth, _landscapeWidth, _foliosToCacheOnDisk, _highPriorityOrientation);
            _diskCachePrefetcher.start();
        }
    }

    private synchronized void resetBothPrefetchers() {
        resetMemoryPrefetcher();
        resetDiskPrefetcher();
    }

    /**
     * A descriptor for a disabled orientation only matches if its width is 0 too.
     */
    private synchronized boolean descriptorMatchesCurrentConfiguration(PreviewDescriptor descriptor) {
        return (descriptor.orientation == Orientation.PORTRAIT && descriptor.dimensions.width == _portraitWidth) ||
                (descriptor.orientation == Orientation.LANDSCAPE && descriptor.dimensions.width == _landscapeWidth);
    }

    /**
     * Retains before scheduling and releases in done(), so the bitmap lives until the cache write
     * finishes, fails or is cancelled.
     */
    private synchronized void cacheInBackgroundThread(final RefCountedBitmap bitmap, final PreviewDescriptor descriptor, final PreviewCache cache) {
        bitmap.retain();
        _executor.execute(new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                cache.cachePreview(bitmap, descriptor);
                return null;
            }
        }) {
            @Override
            protected void done() {
                bitmap.release();
            }
        });
    }

    /**
     * A future implementation for preview loading that dispatches a signal when it is done or cancelled
     */
    public static class RequestFuture extends FutureTask<RefCountedBitmap> {
        /**
         * Cleared after completion so the future does not keep the result bitmap reachable through
         * the callable.
         */
        private volatile RequestCallable _callable;
        private final PreviewDescriptor _descriptor;
        private final PreviewLoadPriority _priority;
        private final SignalFactory.SignalImpl<RequestFuture> _doneSignal;

        RequestFuture(RequestCallable callable, PreviewDescriptor descriptor, PreviewLoadPriority priority, SignalFactory factory) {
            super(callable);
            _callable = callable;
            _descriptor = descriptor;
            _priority = priority;
            _doneSignal = factory.createSignal();
        }

        /**
         * Sets the final result of the future. This should be a call from the {@link RequestFulfiller} once the result is ready.
         *
         * @param result the result to go with this request.
         */
        public void setFinalResult(RefCountedBitmap result) {
            // The result is stored in the callable first, since run() completes the future with
            // whatever call() returns.
            _callable.setFinalResult(result);
            // run() has no effect on an already cancelled or completed future, so a late result is
            // dropped.
            run();
            _callable = null;
        }

        /**
         * Gets the priority of this round trip
         *
         * @return the priority of the round trip
         */
        public PreviewLoadPriority getPriority() {
            return _priority;
        }

        /**
         * Gets the descriptor represented by this request
         *
         * @return the preview descriptor
         */
        public PreviewDescriptor getDescriptor() {
            return _descriptor;
        }

        /**
         * Returns a signal that gets dispatched when this future is marked as done
         *
         * @return the done signal
         */
        public Signal<RequestFuture> getDoneSignal() {
            return _doneSignal;
        }

        /**
         * Dispatches the done signal after this future has completed
         */
        @Override
        protected void done() {
            // Fires on normal completion and on cancellation, so listeners must check
            // isCancelled().
            super.done();
            _doneSignal.dispatch(this);
        }
    }

    static class RequestCallable implements Callable<RefCountedBitmap> {
        /**
         * Volatile so a result set on one thread is seen by the thread calling run().
         */
        private volatile RefCountedBitmap _refCountedBitmap = null;

        @Override
        public RefCountedBitmap call() throws Exception {
            return _refCountedBitmap;
        }

        public void setFinalResult(RefCountedBitmap refCountedBitmap) {
            this._refCountedBitmap = refCountedBitmap;
        }
    }
}
