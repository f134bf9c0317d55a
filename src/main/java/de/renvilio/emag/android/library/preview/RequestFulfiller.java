package de.renvilio.emag.android.library.preview;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.concurrent.PrioritizedTaskScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Performs the one load of a descriptor for all futures attached to it: memory cache, then disk
 * cache on the disk scheduler, then the remote provider on the remote scheduler. The load runs at
 * the highest priority among the attached futures. When it ends, every attached future gets the
 * bitmap (null on failure) with its own reference, and the done signal fires once.
 */
public class RequestFulfiller {

    public static class Result {
        public final RequestFulfiller fulfiller;
        /**
         * Valid only during dispatch; a handler that keeps it must retain it.
         */
        public final RefCountedBitmap previewBitmap;

        Result(RequestFulfiller fulfiller, RefCountedBitmap previewBitmap) {
            this.fulfiller = fulfiller;
            this.previewBitmap = previewBitmap;
        }
    }

    private enum Stage { DISK, REMOTE }

    private final PreviewDescriptor _descriptor;
    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private final SignalFactory.SignalImpl<Result> _doneSignal;

    private final List<FolioPreviewProvider.RequestFuture> _futures = new ArrayList<FolioPreviewProvider.RequestFuture>();
    /**
     * _started stays true after the first future; _finished turns true once and never back.
     */
    private boolean _started = false;
    private boolean _finished = false;
    /**
     * The scheduled task of the current stage; null while no task is scheduled.
     */
    private LoadTask _currentTask = null;

    public RequestFulfiller(PreviewDescriptor descriptor, PreviewCache memoryCache, PreviewCache diskCache,
                            PreviewProvider remoteProvider, PrioritizedTaskScheduler<PreviewLoadPriority> diskLoadScheduler,
                            PrioritizedTaskScheduler<PreviewLoadPriority> remoteLoadScheduler, SignalFactory signalFactory) {
        _descriptor = descriptor;
        _memoryCache = memoryCache;
        _diskCache = diskCache;
        _remoteProvider = remoteProvider;
        _diskLoadScheduler = diskLoadScheduler;
        _remoteLoadScheduler = remoteLoadScheduler;
        _doneSignal = signalFactory.createSignal();
    }

    public PreviewDescriptor getDescriptor() {
        return _descriptor;
    }

    public Signal<Result> getDoneSignal() {
        return _doneSignal;
    }

    /**
     * Attaches the future; the first one starts the load.
     *
     * @return false if the load has already finished, so the future was not attached
     */
    public boolean addRequestFuture(FolioPreviewProvider.RequestFuture future) {
        final boolean start;
        synchronized (this) {
            if (_finished) {
                return false;
            }
            _futures.add(future);
            start = !_started;
            _started = true;
            // A running task keeps its priority; only a queued one is requeued.
            if (!start && _currentTask != null && !_currentTask.running
                    && future.getPriority().compareTo(_currentTask.priority) > 0) {
                // Not running yet: requeue at the higher priority.
                _currentTask.future.cancel(false);
                schedule(_currentTask.stage);
            }
        }
        if (start) {
            // Looked up outside the lock; a removeRequestFuture may finish this fulfiller
            // meanwhile, hence the check before scheduling.
            final RefCountedBitmap bitmap = _memoryCache.getPreview(_descriptor);
            if (bitmap != null) {
                DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[Request Fulfiller] [%s] Memory cache hit.", _descriptor);
                finish(bitmap);
            } else {
                synchronized (this) {
                    if (!_finished) {
                        schedule(Stage.DISK);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Detaches a cancelled future. Without futures left, the load is cancelled and the done
     * signal fires with no bitmap.
     */
    public void removeRequestFuture(FolioPreviewProvider.RequestFuture future) {
        synchronized (this) {
            // Returns if the future was not attached, others remain, or the load already ended.
            if (!_futures.remove(future) || !_futures.isEmpty() || _finished) {
                return;
            }
            _finished = true;
            cancelCurrentTask();
        }
        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[Request Fulfiller] [%s] All requests cancelled.", _descriptor);
        // Dispatched outside the lock so handlers may call back into this fulfiller.
        _doneSignal.dispatch(new Result(this, null));
    }

    /**
     * Called with this fulfiller's lock held.
     */
    private void schedule(Stage stage) {
        final LoadTask task = new LoadTask(stage, getHighestPriority());
        _currentTask = task;
        final PrioritizedTaskScheduler<PreviewLoadPriority> scheduler = stage == Stage.DISK ? _diskLoadScheduler : _remoteLoadScheduler;
        // The task waits for this lock in run, so task.future is set before it can start.
        task.future = scheduler.submit(task, task.priority);
    }

    private void cancelCurrentTask() {
        if (_currentTask != null) {
            if (_currentTask.future != null) {
                _currentTask.future.cancel(false);
            }
            _currentTask = null;
        }
    }

    private PreviewLoadPriority getHighestPriority() {
        PreviewLoadPriority highest = null;
        for (FolioPreviewProvider.RequestFuture future : _futures) {
            // Strictly greater keeps the earliest attached future among equal priorities.
            if (highest == null || future.getPriority().compareTo(highest) > 0) {
                highest = future.getPriority();
            }
        }
        return highest;
    }

    /**
     * Takes over the caller's reference of the bitmap.
     */
    private void finish(RefCountedBitmap bitmap) {
        final List<FolioPreviewProvider.RequestFuture> futures;
        synchronized (this) {
            if (_finished) {
                // Already finished by cancellation or another stage, so the reference handed in is
                // given back.
                if (bitmap != null) {
                    bitmap.release();
                }
                return;
            }
            _finished = true;
            cancelCurrentTask();
            futures = new ArrayList<FolioPreviewProvider.RequestFuture>(_futures);
            _futures.clear();
        }
        for (FolioPreviewProvider.RequestFuture future : futures) {
            if (bitmap != null) {
                // Each future gets its own reference; the fulfiller's own is released after the
                // done signal.
                bitmap.retain();
            }
            future.setFinalResult(bitmap);
            // A future cancelled before delivery drops the result, so its reference goes back.
            if (bitmap != null && future.isCancelled()) {
                bitmap.release();
            }
        }
        _doneSignal.dispatch(new Result(this, bitmap));
        if (bitmap != null) {
            bitmap.release();
        }
    }

    private class LoadTask implements Runnable {
        final Stage stage;
        final PreviewLoadPriority priority;
        Future<?> future;
        boolean running = false;

        LoadTask(Stage stage, PreviewLoadPriority priority) {
            this.stage = stage;
            this.priority = priority;
        }

        @Override
        public void run() {
            synchronized (RequestFulfiller.this) {
                // A replaced, cancelled or already finished task does nothing.
                if (_finished || _currentTask != this) {
                    return;
                }
                running = true;
            }
            RefCountedBitmap bitmap = null;
            try {
                // The blocking load runs outside the lock so futures can be added or removed
                // meanwhile.
                bitmap = (stage == Stage.DISK ? _diskCache : _remoteProvider).getPreview(_descriptor);
            } catch (RuntimeException e) {
                DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Request Fulfiller] [%s] %s load failed.", _descriptor, stage);
            }
            synchronized (RequestFulfiller.this) {
                if (_finished || _currentTask != this) {
                    // Finished or replaced during the load: the bitmap is not delivered, so its
                    // reference goes back.
                    if (bitmap != null) {
                        bitmap.release();
                    }
                    return;
                }
                // Thread.interrupted also clears the flag, so the next run starts clean.
                if (bitmap == null && Thread.interrupted()) {
                    // Preempted by a more urgent task; the scheduler runs this task again.
                    running = false;
                    return;
                }
                // A disk miss goes on to the remote stage; a remote miss finishes with null.
                if (bitmap == null && stage == Stage.DISK) {
                    schedule(Stage.REMOTE);
                    return;
                }
                // Cleared so finish does not cancel this task's own future while it runs.
                _currentTask = null;
            }
            DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[Request Fulfiller] [%s] %s load %s.", _descriptor, stage, bitmap != null ? "succeeded" : "failed");
            finish(bitmap);
        }
    }
}
